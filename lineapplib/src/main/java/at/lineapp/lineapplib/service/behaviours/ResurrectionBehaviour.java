/*
 * Policy contract with a single yes-or-no decision on whether resurrection is allowed.
 */
package at.lineapp.lineapplib.service.behaviours;

public abstract class ResurrectionBehaviour {
	
	public abstract boolean isAllowedToResurrect();
	
}
