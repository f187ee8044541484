package at.lineapp.lineapplib.bus;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * Bus for client events (lines added, hellos, connection states)
 */
public class ClientBus {

    /**
     * Accepts posts from any thread; subscribers run on the posting thread.
     */
    private static final Bus bus = BusFactory.create(ThreadEnforcer.ANY);

    public static Bus instance() {
        return bus;
    }
}
