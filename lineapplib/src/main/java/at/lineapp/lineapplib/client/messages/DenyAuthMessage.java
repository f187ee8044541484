/*
 * Message preset to the denyAuth action code with zero metadata.
 */
package at.lineapp.lineapplib.client.messages;

public class DenyAuthMessage extends ActionMessage{
	public DenyAuthMessage(){
		super(ActionMessage.denyAuth, 0);
	}
}
