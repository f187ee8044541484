/*
 * Owns discovery and the UDP network handler, and connects to every service that discovery reports
 * on the bus. The constructor creates the handler, writes its server port into the discovery
 * config, creates and starts discovery, then registers for ServiceDiscoveredEvent. start launches
 * the handler thread; stop interrupts it, stops discovery and unregisters from both buses.
 */
package at.lineapp.lineapplib.service;

import at.lineapp.lineapplib.bus.ClientBus;
import at.lineapp.lineapplib.bus.ServiceBus;
import at.lineapp.lineapplib.discovery.DiscoveredClient;
import at.lineapp.lineapplib.discovery.DiscoveryConfig;
import at.lineapp.lineapplib.discovery.DiscoveryManager;
import at.lineapp.lineapplib.events.ServiceDiscoveredEvent;
import at.lineapp.lineapplib.service.health.NetworkHealthBehaviour;
import at.lineapp.lineapplib.service.udp.UdpNetworkHandler;

import com.squareup.otto.Subscribe;

import java.io.IOException;

public class NetworkManager implements IService {

    private DiscoveryManager discoveryManager;
    private NetworkHandler networkHandler;
    private NetworkHealthBehaviour networkHealthBehaviour;

    /**
     * An IOException raised here propagates to ConnectionManager.start, which reports the device
     * as unsupported.
     */
    public NetworkManager(ConnectionManager connectionManager, DiscoveryConfig config, NetworkHealthBehaviour networkHealthBehaviour) throws IOException {

        this.networkHealthBehaviour = networkHealthBehaviour;
        networkHandler = new UdpNetworkHandler(connectionManager);

        // Done before the DiscoveryManager is created, so the config passed on already carries
        // this port.
        config.clientPort(getServerPort());
        discoveryManager = new DiscoveryManager(config);

        discoveryManager.start();


        ServiceBus.instance().register(this);
        ClientBus.instance().register(this);
    }

    public DiscoveryManager getDiscoveryManager() {
        return discoveryManager;
    }

    public NetworkHealthBehaviour getNetworkHealthBehaviour() {
        return networkHealthBehaviour;
    }

    public int getServerPort(){
        return networkHandler.getServerPort();
    }

    public void connectTo(DiscoveredClient client) {
        networkHandler.connectTo(client);
    }

    @Subscribe
    public void onServiceDiscovered(ServiceDiscoveredEvent evt){
        this.connectTo(evt.get());
    }


    @Override
    public void start() {
        networkHandler.start();
    }

    @Override
    public void stop() {
        // Thread.interrupt only signals the handler thread; run has to notice the interrupt to
        // end.
        networkHandler.interrupt();
        discoveryManager.stop();
        ServiceBus.instance().unregister(this);
        ClientBus.instance().unregister(this);
    }
}
