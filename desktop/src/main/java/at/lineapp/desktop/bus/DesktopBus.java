/*
 * Supplies one shared Otto bus, built by BusFactory with ThreadEnforcer.ANY on the first request,
 * so events may be posted from any thread.
 */
package at.lineapp.desktop.bus;

import at.lineapp.lineapplib.bus.BusFactory;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class DesktopBus {

    private static Bus bus;

    public static Bus instance() {
        if (bus == null) {
            bus = BusFactory.create(ThreadEnforcer.ANY);
        }
        return bus;
    }
}
