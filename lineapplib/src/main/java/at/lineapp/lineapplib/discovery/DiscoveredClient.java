/*
 * Holds one peer found by discovery: its UUID, host address and service port. AlloReceiver fills
 * it through the setters and then posts it in an event.
 */
package at.lineapp.lineapplib.discovery;

import java.util.UUID;

/**
 * A discovered client that is connecting to a service
 */
public class DiscoveredClient {

    private int port;
    private String name;
    private String host;
    private UUID uuid;

    public UUID getUuid() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    @Override
    public String toString() {
        // Prints as "uuid name @ host:port". AlloReceiver never sets the name, so its clients
        // print "null" in that slot.
        return uuid + " " + name + " @ " + host + ":" + port;
    }
}
