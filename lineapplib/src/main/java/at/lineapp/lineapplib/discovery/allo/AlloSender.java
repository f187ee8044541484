/*
 * Builds the 19-byte ping that MulticastSender sends each round: the version byte, this device's
 * UUID, then the client port as two big-endian bytes.
 */
package at.lineapp.lineapplib.discovery.allo;

import at.lineapp.lineapplib.discovery.DiscoveryConfig;
import at.lineapp.lineapplib.discovery.multicast.MulticastSender;

import java.nio.ByteBuffer;

/**
 * Sending multicast server.
 * @see AlloDiscoveryManager
 */
public class AlloSender extends MulticastSender {


    public AlloSender(DiscoveryConfig config) {
        super(config);
    }

    @Override
    public byte[] buildPacket() {
        byte[] packet = new byte[19];
        ByteBuffer bb = ByteBuffer.wrap(packet);
        bb.put((byte)AlloVersions.standardVersion);
        bb.putLong(config.id().getMostSignificantBits());
        bb.putLong(config.id().getLeastSignificantBits());
        // An unset port of -1 truncates to bytes 0xFF,0xFF, so it is sent as 65535. AlloReceiver
        // treats only 0 as "do not discover".
        bb.put((byte) (config.clientPort() >>> 8));  // for unsigned byte
        bb.put((byte) config.clientPort());
        return packet;
    }

}
