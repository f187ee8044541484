package at.lineapp.lineapplib.bus;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * Bus for network events (packet rates)
 */
public class NetworkBus {

    /**
     * ANY enforcer, so network threads may post here directly.
     */
    private static final Bus bus = BusFactory.create(ThreadEnforcer.ANY);

    public static Bus instance() {
        return bus;
    }
}
