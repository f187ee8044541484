/*
 * Message preset to the addAuth action code with zero metadata.
 */
package at.lineapp.lineapplib.client.messages;

public class AddAuthMessage extends ActionMessage{
	public AddAuthMessage(){
		super(ActionMessage.addAuth, 0);
	}
}
