/*
 * Cast-mode sender. buildPacket returns a new zero-length array, so MulticastSender multicasts
 * empty datagrams.
 */
package at.lineapp.lineapplib.discovery.cast;

import at.lineapp.lineapplib.discovery.DiscoveryConfig;
import at.lineapp.lineapplib.discovery.multicast.MulticastSender;

/**
 * Sending multicast server.
 */
public class CastSender extends MulticastSender {
    public CastSender(DiscoveryConfig config) {
        super(config);
    }

    @Override
    public byte[] buildPacket() {
        byte[] packet = new byte[0];

        return packet;
    }
}
