/*
 * Keeps a peer's UUID and address together with its last local NetworkState and a timestamp. A
 * stored peer can later be turned back into a DiscoveredClient, the type Peer passes to connectTo.
 */
package at.lineapp.lineapplib.client;

import at.lineapp.lineapplib.client.statemachine.NetworkState;
import at.lineapp.lineapplib.discovery.DiscoveredClient;

import java.util.Calendar;
import java.util.UUID;

/**
 * A client as stored by an IClientDAO: its address and last local NetworkState, to be resurrected later
 */
public class RessurectionClient {

    private UUID uuid;
    private String host;
    private int port;
    private NetworkState networkState;
    /**
     * The Calendar is kept as the caller passed it, not copied.
     */
    private Calendar timeStamp;

    public RessurectionClient(UUID uuid, String host, int port, NetworkState networkState, Calendar timeStamp) {
        this.uuid = uuid;
        this.host = host;
        this.port = port;
        this.networkState = networkState;
        this.timeStamp = timeStamp;
    }

    public NetworkState getNetworkState() {
        return networkState;
    }

    public Calendar getTimeStamp() {
        return timeStamp;
    }

    /**
     * Copies only uuid, host and port. The NetworkState and timestamp stay here and are read
     * through their getters.
     */
    public DiscoveredClient toDiscoveredClient() {
        DiscoveredClient client = new DiscoveredClient();
        client.setUuid(uuid);
        client.setHost(host);
        client.setPort(port);
        return client;
    }
}
