/*
 * Cast-mode receiver. MulticastReceiver hands it 19-byte datagrams as for Allo, but parsePacket
 * discards each one.
 */
package at.lineapp.lineapplib.discovery.cast;

import at.lineapp.lineapplib.discovery.DiscoveryConfig;
import at.lineapp.lineapplib.discovery.multicast.MulticastReceiver;

public class CastReceiver extends MulticastReceiver {
    public CastReceiver(DiscoveryConfig config) {
        super(config);
    }

    @Override
    public void parsePacket(byte[] data, String address) {

    }

    @Override
    public int getPacketLength() {
        return 19;
    }
}
