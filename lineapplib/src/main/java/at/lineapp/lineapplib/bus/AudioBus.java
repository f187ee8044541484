package at.lineapp.lineapplib.bus;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * Bus for audio events (input level)
 */
public class AudioBus {

    /**
     * ThreadEnforcer.ANY allows posts from the record and level threads.
     */
    private static final Bus bus = BusFactory.create(ThreadEnforcer.ANY);

    public static Bus instance() {
        return bus;
    }
}
