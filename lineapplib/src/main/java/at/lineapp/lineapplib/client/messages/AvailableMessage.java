/*
 * Message preset to the available action code with zero metadata.
 */
package at.lineapp.lineapplib.client.messages;

public class AvailableMessage extends ActionMessage {

	public AvailableMessage() {
		super(ActionMessage.available, 0);
	}
}
