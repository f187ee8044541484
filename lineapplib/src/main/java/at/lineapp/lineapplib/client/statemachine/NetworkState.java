/*
 * Pairs a State with an int metadata value and turns them into the factory's shared message for
 * that state's action code.
 */
package at.lineapp.lineapplib.client.statemachine;

import at.lineapp.lineapplib.client.messages.ActionMessage;
import at.lineapp.lineapplib.client.messages.ActionMessageFactory;

public class NetworkState {

	private int metadata = 0;
	private State state;
	
	public NetworkState(State state)
	{
		this.state = state;
	}

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}
	
	public void setMetadata(int metadata)
	{
		this.metadata = metadata;
	}
	
	public int getMetadata()
	{
		return this.metadata;
	}
	
	public ActionMessage getMessage()
	{
		// For SETUP the value is hello, which the factory table lacks, so this returns null.
		return ActionMessageFactory.getStateMessage(state.getValue(), metadata);
	}
	
	@Override
	public String toString()
	{
		// For example, ADDPERMA with metadata 1 prints "ADDPERMA(1)".
		return new StringBuilder(state.name()).append("(").append(getMetadata()).append(")").toString();
	}
	
	/**
	 * Each constant carries the ActionMessage code used as the factory lookup key.
	 */
	public enum State {
		
		SETUP(ActionMessage.hello),

		AVAILABLE(ActionMessage.available),
		ADDAUTH(ActionMessage.addAuth),
		DENYAUTH(ActionMessage.denyAuth),
		ACTIVE(ActionMessage.active),
		ADDPERMA(ActionMessage.addPerma),
		DENYPERMA(ActionMessage.denyPerma),
		PTT(ActionMessage.ptt);	

		private final int value;
		
		State(int value)
		{
			this.value = value;
		}
		
		public final int getValue()
		{
			return this.value;
		}
	}
	
}
