/*
 * Message preset to the denyPerma action code with zero metadata.
 */
package at.lineapp.lineapplib.client.messages;

public class DenyPermaMessage extends ActionMessage{
	public DenyPermaMessage(){
		super(ActionMessage.denyPerma, 0);
	}
}
