/*
 * Turns incoming discovery datagrams into ServiceDiscoveredEvents on the service bus. An event is
 * posted only when a peer is new or announces a different port than last time. A multicast lock
 * from the config's wifi manager is held from start until stop, around the listening thread
 * inherited from MulticastReceiver.
 */
package at.lineapp.lineapplib.discovery.allo;

import at.lineapp.lineapplib.bus.ServiceBus;
import at.lineapp.lineapplib.discovery.DiscoveredClient;
import at.lineapp.lineapplib.discovery.DiscoveryConfig;
import at.lineapp.lineapplib.discovery.IWifiManager;
import at.lineapp.lineapplib.discovery.multicast.MulticastReceiver;
import at.lineapp.lineapplib.events.ServiceDiscoveredEvent;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.UUID;

/**
 * Receiving multicast server.
 * @see AlloDiscoveryManager
 */
public class AlloReceiver extends MulticastReceiver {

    private IWifiManager wifi;
    /**
     * Last announced port per sender UUID. Entries are only added or overwritten, never removed.
     */
    private HashMap<UUID, Integer> sightings = new HashMap<UUID, Integer>();
    private IWifiManager.IMulticastLock multicastLock;

    private UUID nilUuid = new UUID(0,0);

    public AlloReceiver(DiscoveryConfig config) {
        super(config);
        wifi = config.wifi();
    }

    @Override
    public void start() {
        multicastLock = wifi.createMulticastLock("");
        // The lock is acquired before super.start, so it is held for the whole life of the
        // listening thread.
        multicastLock.acquire();
        super.start();
    }

    @Override
    public void stop() {
        // The null check covers a stop call made before any start.
        if(multicastLock != null)
            multicastLock.release();
        super.stop();
    }

    @Override
    public void parsePacket(byte[] packet, String senderAddress) {
        ByteBuffer bb = ByteBuffer.wrap(packet);
        bb.get(); // discard the version
        // Bytes 1-16 form the UUID in the same order AlloSender writes them: most significant half
        // first.
        UUID senderId = new UUID(bb.getLong(), bb.getLong());

        // make sure we don't discover ourselves...

        if(senderId.equals(config.id()) || senderId.equals(nilUuid))
            return;

        // Big-endian unsigned 16 bit. For example, bytes 0x1F,0x90 give (31<<8)+144 = 8080. The
        // 0xff masks stop sign extension for bytes above 127.
        Integer port = ((bb.get() & 0xff) << 8) + (bb.get() & 0xff);
        if(port == 0) // when a client does not want to be discovered
            return;

        // equals, not ==, because boxed Integers outside the small cache differ by identity. A
        // repeat ping with the same port is dropped, so each peer raises one event per port it
        // announces.
        boolean changed = !sightings.containsKey(senderId) || !sightings.get(senderId).equals(port);

        if(changed) {
            sightings.put(senderId, port);

            DiscoveredClient disc = new DiscoveredClient();
            disc.setHost(senderAddress);
            disc.setPort(port);
            disc.setUuid(senderId);

            ServiceBus.instance().post(new ServiceDiscoveredEvent(disc));
        }
    }

    @Override
    public int getPacketLength() {
        // 1 version byte + 16 UUID bytes + 2 port bytes. MulticastReceiver drops shorter
        // datagrams.
        return 19;
    }
}
