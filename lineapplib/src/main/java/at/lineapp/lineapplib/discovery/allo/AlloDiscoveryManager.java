/*
 * Builds one sender and one receiver from the same config when constructed. On start it runs only
 * the parts the configured mode asks for: both for P2P_CLASSIC, the receiver for P2P_CLIENT and
 * the sender for P2P_SERVER.
 */
package at.lineapp.lineapplib.discovery.allo;

import at.lineapp.lineapplib.discovery.DiscoveryConfig;
import at.lineapp.lineapplib.discovery.IDiscoveryManager;

import java.net.UnknownHostException;

/**
 * Default Discovery Manager.
 * Packet format:
 * <ul>
 *  <li>0: Version (8 bit unsigned)</li>
 *  <li>1-8: ID MostSigBits (64 bit signed)</li>
 *  <li>9-16: ID LeastSigBits (64 bit signed)</li>
 *  <li>17-18: Port (16 bit unsigned)</li>
 *  </ul>
 */
public class AlloDiscoveryManager implements IDiscoveryManager {

    private IDiscoverySender sender;
    private IDiscoveryReceiver receiver;
    private DiscoveryConfig config;

    public AlloDiscoveryManager(DiscoveryConfig config) throws UnknownHostException {
        this.config = config;

        sender = new AlloSender(this.config);
        receiver = new AlloReceiver(this.config);
    }

    @Override
    public void start() {
        switch (this.config.mode()){
            case P2P_CLASSIC:
                sender.start();
                receiver.start();
                break;
            case P2P_CLIENT:
                receiver.start();
                break;
            case P2P_SERVER:
                sender.start();
                break;
            // Neither cast mode starts anything, so the manager stays idle.
            case CAST_CLIENT:
                break;
            case CAST_SERVER:
                break;
        }
    }

    @Override
    public void stop() {
        // Both parts are stopped whatever the mode. Stopping a part that never started does not
        // throw: the sender only interrupts its thread, and the receiver null-checks its lock and
        // interrupts only a live thread.
        sender.stop();
        receiver.stop();
    }

    @Override
    public DiscoveryConfig getConfig() {
        return config;
    }

}
