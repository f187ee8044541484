/*
 * Resurrection policy that permits resurrection, returning true on every call.
 */
package at.lineapp.lineapplib.service.behaviours;

public class DefaultResurrectionBehaviour extends ResurrectionBehaviour {
	
	public DefaultResurrectionBehaviour(){
	}

	@Override
	public boolean isAllowedToResurrect() {
		return true;
	}
}
