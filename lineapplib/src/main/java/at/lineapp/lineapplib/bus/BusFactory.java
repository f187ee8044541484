package at.lineapp.lineapplib.bus;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * Creates the otto event buses of the library and its programs
 */
public class BusFactory {

    /**
     * Every bus in the library is made here, each a separate Otto Bus.
     */
    public static Bus create(ThreadEnforcer enforcer) {
        return new Bus(enforcer);
    }
}
