/*
 * Contract for the sending rate in each mode and the receiving timeout.
 */
package at.lineapp.lineapplib.service.health;

public abstract class NetworkHealthBehaviour {
	public abstract int getNormalRate();
	public abstract int getUserActionRate();	
	public abstract int getReceivingTimeout();
}
