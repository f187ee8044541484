/*
 * Log entry with a millisecond timestamp and text. None of its fields carry @Expose, and the
 * constructor sets level to a fixed placeholder.
 */
package at.lineapp.lineapplib.client.messages;

import java.util.Calendar;

public class LogMessage extends ActionMessage{

	public Long time;
	public String log;
	public String level;

	public LogMessage(Long time, String log)
	{
		super(ActionMessage.log , 0);
		this.time = time;
		this.log  = log;
		this.level= "(not implemented)";
	}
	
	@Override
	public String toString()
	{
		// Fields are not zero-padded, so 09:05:03.007 prints as "9:5:3-7".
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		return new String(		calendar.get(Calendar.HOUR_OF_DAY) +
				":"+	calendar.get(Calendar.MINUTE) +
				":"+	calendar.get(Calendar.SECOND) +
				"-"+	calendar.get(Calendar.MILLISECOND) +
				" - "+	level +
				" - "+	log);
	}
}
