/*
 * Supplies multicast locks, which receivers hold between start and stop.
 */
package at.lineapp.lineapplib.discovery;

public interface IWifiManager {

    IMulticastLock createMulticastLock(String name);

    interface IMulticastLock {
        void acquire();
        void release();
    }
}
