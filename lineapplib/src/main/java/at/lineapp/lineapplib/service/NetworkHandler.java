/*
 * Base for the network thread bound to a ConnectionManager: run holds the loop, connectTo reaches
 * a discovered peer, and getServerPort gives the listening port.
 */
package at.lineapp.lineapplib.service;

import at.lineapp.lineapplib.discovery.DiscoveredClient;

public abstract class NetworkHandler extends Thread implements IService {

    protected ConnectionManager manager;

    public NetworkHandler(ConnectionManager manager) {
        this.manager = manager;
    }

    @Override
    public abstract void run();

    public abstract void close();

    public abstract int getServerPort();

    public abstract void connectTo(DiscoveredClient client);

}
