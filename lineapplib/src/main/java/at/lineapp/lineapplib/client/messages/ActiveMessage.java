/*
 * Message preset to the active action code with zero metadata.
 */
package at.lineapp.lineapplib.client.messages;

public class ActiveMessage extends ActionMessage{
	public ActiveMessage(){
		super(ActionMessage.active, 0);
	}
}
