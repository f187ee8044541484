/*
 * Base for action messages: it holds an int action code, int metadata and a checksum. It
 * serializes through the factory's shared Gson, which writes only @Expose fields, so of this
 * class's own fields only the checksum reaches JSON.
 */
package at.lineapp.lineapplib.client.messages;

import com.google.gson.annotations.Expose;

public class ActionMessage {
	
	/**
	 * Action codes. hello (0) doubles as DEFAULT, and each subclass passes one of these to the
	 * constructor.
	 */
	public static final int hello = 0;
	public static final int available = 120;
	public static final int addAuth = 130;
	public static final int denyAuth = 140;
	public static final int active = 150;
	public static final int ptt = 160;
	public static final int addPerma = 170;
	public static final int denyPerma = 180;
	public static final int info = 2;
	public static final int log = 3;
	
	public static final int DEFAULT = hello;

	@Expose
	private long checksum = 0;
	
	protected int action = DEFAULT;
	private int metaData = 0;
	
	public ActionMessage(int action, int metaData) {
		this.action = action;
		this.metaData = metaData;
	}
	
	public int getAction() {
		return action;
	}

	public int getMetaData() {
		return metaData;
	}

	public void setMetaData(int metaData) {
		this.metaData = metaData;
	}
	
	public void setChecksum(long checksum)
	{
		this.checksum = checksum;
	}
	
	public long getRemoteHelloChecksum()
	{
		return checksum;
	}

	/**
	 * True only when the stored checksum equals the given value exactly.
	 */
	public boolean isValid(long otherChecksum) {
		return ((checksum == otherChecksum) ? true : false);
	}
	
	@Override
	public String toString()
	{
		return new String(this.getClass().getSimpleName() + " (meta = " + getMetaData()+")");
	}
	
	public String toJson()
	{
		return ActionMessageFactory.gson.toJson(this);
	}
}
