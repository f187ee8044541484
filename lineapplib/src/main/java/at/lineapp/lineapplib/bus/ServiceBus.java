package at.lineapp.lineapplib.bus;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * Bus for service events (start, discovery, device errors)
 */
public class ServiceBus {

    /**
     * A separate bus, so its subscribers see no client or audio events.
     */
    private static final Bus bus = BusFactory.create(ThreadEnforcer.ANY);

    public static Bus instance() {
        return bus;
    }
}
