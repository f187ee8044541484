/*
 * Message with the addPerma action code; only metadata equal to LISTEN_ONLY (1) makes isListenOnly
 * true.
 */
package at.lineapp.lineapplib.client.messages;

public class AddPermaMessage extends ActionMessage {

	public static final int LISTEN_ONLY = 1;
		
	public AddPermaMessage(int meta){
		super(ActionMessage.addPerma, meta);
	}

	public boolean isListenOnly() {
		if (this.getMetaData() == LISTEN_ONLY)
		{
			return true;
		}
		
		return false;
	}
}
