package at.lineapp.lineapplib.discovery;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.UUID;

/**
 * Configuration to be used by any subclass of {@link IDiscoveryManager}
 */
public class DiscoveryConfig {

    private IWifiManager wifi;
    private DiscoveryMode mode;
    private InetAddress serverGroup;
    private int serverPort;
    private UUID id;
    /**
     * Stays -1 until clientPort(int) is called. AlloSender sends only the low 16 bits, so an unset
     * -1 goes out as bytes 0xFF 0xFF, i.e. port 65535.
     */
    private int clientPort = -1;
    private int delay;

    /**
     * @param wifiManager {@link IWifiManager} object
     * @param multicastGroup to be used to discover all devices
     * @param multicastPort to be used to discover all devices
     * @param id unique identifier for this device
     * @param mode to be used for discovering
     * @param delay between successive ping packets in milliseconds
     */
    public DiscoveryConfig(IWifiManager wifiManager, String multicastGroup, int multicastPort, UUID id, DiscoveryMode mode, int delay) {
        try {
            // If the name cannot be resolved, the exception is only printed and serverGroup stays
            // null.
            serverGroup = InetAddress.getByName(multicastGroup);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        wifi = wifiManager;
        serverPort = multicastPort;
        this.id = id;
        this.mode = mode;
        this.delay = delay;
        if(wifi == null) { // fall back to a wifi manager whose locks do nothing
            // Lets receivers acquire and release a lock without null checks.
            wifi = new IWifiManager() {
                @Override
                public IMulticastLock createMulticastLock(String tag) {
                    return new NoopMulticastLock();
                }

                final class NoopMulticastLock implements IMulticastLock {
                    @Override public final void acquire() {}// do nothing
                    @Override public final void release() {}// do nothing
                }
            };
        }

    }

    /**
     * @return the mode we are running in
     * @see DiscoveryMode
     */
    public DiscoveryMode mode() { return this.mode; }

    /**
     * @return the inet address sockets should join
     */
    public InetAddress serverGroup() {
        return serverGroup;
    }

    /**
     * @return port to be used for discovering
     */
    public int serverPort() {
        return serverPort;
    }

    /**
     * @return unique id used to identify this device
     */
    public UUID id() {
        return id;
    }

    /**
     * @return port of the discoverable service running on this device (-1 if not set)
     */
    public int clientPort() {
        return clientPort;
    }

    /**
     * Set this before the sender runs, because buildPacket reads it on each call. A value of 0
     * makes receivers ignore this device.
     */
    public void clientPort(int clientPort) {
        this.clientPort = clientPort;
    }

    /**
     * @return Delay between successive ping packets in milliseconds
     */
    public int delay() {
        return delay;
    }

    /**
     * @return the actual wifi implementation to be used
     */
    public IWifiManager wifi() {
        return wifi;
    }
}
