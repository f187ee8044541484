/*
 * Supplies a fixed normal rate and receiving timeout, and a user-action rate that follows the
 * values of PacketsPerSecondChangedEvent posted on the shared network bus.
 */
package at.lineapp.lineapplib.service.health;

import at.lineapp.lineapplib.bus.NetworkBus;
import at.lineapp.lineapplib.events.PacketsPerSecondChangedEvent;

import com.squareup.otto.Subscribe;

public class DefaultNetworkHealthBehaviour extends NetworkHealthBehaviour {
	private int userActionRate = -1;
	
	public DefaultNetworkHealthBehaviour() {
		NetworkBus.instance().register(this);
	}
	
	@Override
	public int getNormalRate() {
		return 2; // 2 packets a second
	}

	@Override
	public int getUserActionRate() {
		// Zero or below, including the initial -1, falls back to 10; an event carrying 25 yields
		// 25.
		return userActionRate > 0 ? userActionRate : 10; // 10 packets a second
	}

	@Override
	public int getReceivingTimeout() {
		return 2;
	}

	@Subscribe
	public void onPacketsPerSecondsChanged(final PacketsPerSecondChangedEvent event){
		userActionRate = event.get();
	}
}
