/*
 * Public discovery entry point that forwards start, stop and getConfig to an AlloDiscoveryManager
 * built from the given config. It therefore behaves exactly as that class does.
 */
package at.lineapp.lineapplib.discovery;

import at.lineapp.lineapplib.discovery.allo.AlloDiscoveryManager;

import java.net.UnknownHostException;

/**
 * Discovery Service using multicast to discover devices on a
 * WiFi-network
 */
public class DiscoveryManager implements IDiscoveryManager {

    private IDiscoveryManager delegate;

    public DiscoveryManager(DiscoveryConfig config) throws UnknownHostException {
        delegate = new AlloDiscoveryManager(config);

    }

    @Override
    public DiscoveryConfig getConfig() {
        return delegate.getConfig();
    }

    @Override
    public void start() {
        delegate.start();
    }

    @Override
    public void stop() {
        delegate.stop();
    }
}
