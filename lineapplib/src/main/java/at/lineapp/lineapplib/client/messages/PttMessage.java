package at.lineapp.lineapplib.client.messages;

public class PttMessage extends ActionMessage{
	/**
	 * Always built with metaData 0; no other detail is set.
	 */
	public PttMessage(){
		super(ActionMessage.ptt, 0);
	}
}
