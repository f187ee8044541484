/*
 * Tracks whether the network is in normal or user-action mode and hands rate and timeout lookups
 * to a behaviour, so calling setNormal or setUserAction changes which rate getSendingPacketRate
 * reports.
 */
package at.lineapp.lineapplib.service.health;

public class NetworkHealth {
	public enum State{
		NORMAL,
		USER_ACTION
	}
	
	private NetworkHealthBehaviour behaviour;
	private State state = State.NORMAL;
	
	public NetworkHealth(NetworkHealthBehaviour behaviour){
		this.behaviour = behaviour;
	}
	
	public int getSendingPacketRate(){
		switch(state){
		case USER_ACTION:
			return behaviour.getUserActionRate();
		case NORMAL:
		default:
			return behaviour.getNormalRate();
		}
	}
	
	public int getReceivingTimeout(){
		return behaviour.getReceivingTimeout();
	}
	
	public State getState(){
		return state;
	}
	public void setNormal(){
		this.state = State.NORMAL;
	}
	
	public void setUserAction(){
		this.state = State.USER_ACTION;
	}
}
