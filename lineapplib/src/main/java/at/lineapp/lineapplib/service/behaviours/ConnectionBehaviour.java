/*
 * Holds per-instance flags, set by subclasses, for automatically accepting ordinary and permanent
 * connections, plus one process-wide sending switch read and written through static methods.
 */
package at.lineapp.lineapplib.service.behaviours;

public abstract class ConnectionBehaviour {
	protected boolean autoAcceptConnections;
	protected boolean autoAcceptPermanentConnections;
	
	private static boolean allowSendingFlag = true;
	
	public static boolean allowSending(){
		return allowSendingFlag;
	}
	
	public static void allowSending(boolean allow){
		allowSendingFlag = allow;
	}
	
	public boolean autoAcceptConnections(){
		return autoAcceptConnections;
	}
	
	public boolean autoAcceptPermanent(){
		return autoAcceptPermanentConnections;
	}
}
