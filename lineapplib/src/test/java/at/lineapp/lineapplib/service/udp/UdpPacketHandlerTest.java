/*
 * Builds control packets with one UdpPacketHandler and parses them with a fresh one. It checks the
 * byte layout, with the version byte at offset 4 and the remote hello's checksum big-endian at
 * offset 22. State and hello messages are round-tripped, and a receiver is checked to return null
 * for older or cut-short packets.
 */
package at.lineapp.lineapplib.service.udp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import at.lineapp.lineapplib.client.messages.ActionMessage;
import at.lineapp.lineapplib.client.messages.ActionMessageFactory;
import at.lineapp.lineapplib.client.messages.HelloMessage;
import at.lineapp.lineapplib.utils.network.NetworkUtils;

import java.net.DatagramPacket;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The control packet format: a 22 byte header, then the payload header (hello checksum, type) and its body
 */
class UdpPacketHandlerTest {

    private static HelloMessage hello() {
        HelloMessage hello = new HelloMessage();
        hello.name = "Anna";
        hello.deviceId = "5cb73849-4431-4f4a-a3a0-f4bd0bd65272";
        hello.controlPort = 40123;
        // The checksum this hello reports as its own. Packets addressed to it carry this value, so
        // the parsed message passes isValid with it.
        hello.thisPackageChecksum = 0xCAFEBABEL;
        return hello;
    }

    @Test
    void stateMessageCarriesActionMetadataAndTheBigEndianChecksumOfTheRemotesHello() {
        DatagramPacket packet = new UdpPacketHandler().createPacket(ActionMessageFactory.getStateMessage(ActionMessage.addPerma, 1), hello());
        byte[] data = Arrays.copyOf(packet.getData(), packet.getLength());

        // A state message adds one byte beyond the two headers.
        assertEquals(UdpPacketHandler.udpHeaderByteSize + UdpPacketHandler.payloadHeaderByteSize + 1, data.length);
        assertEquals(UdpPacketHandler.protocolVersion, data[4]);
        // Bytes 22 to 25 open the payload header: the addressee hello's checksum, high byte first.
        assertArrayEquals(new byte[] { (byte) 0xCA, (byte) 0xFE, (byte) 0xBA, (byte) 0xBE }, Arrays.copyOfRange(data, 22, 26));

        ActionMessage parsed = new UdpPacketHandler().parsePacket(data, data.length);
        assertEquals(ActionMessage.addPerma, parsed.getAction());
        assertEquals(1, parsed.getMetaData());
        assertTrue(parsed.isValid(0xCAFEBABEL));
    }

    @Test
    void helloComesBackWithItsFieldsAndTheChecksumOfItsJson() {
        UdpPacketHandler sender = new UdpPacketHandler();
        // The same hello is both message and addressee, so the parsed hello is valid against its
        // own reported checksum.
        DatagramPacket packet = sender.createPacket(hello(), hello());

        HelloMessage parsed = (HelloMessage) new UdpPacketHandler().parsePacket(packet.getData(), packet.getLength());
        assertEquals("Anna", parsed.name);
        assertEquals(40123, parsed.controlPort);
        assertEquals("5cb73849-4431-4f4a-a3a0-f4bd0bd65272", parsed.deviceId);
        assertTrue(parsed.isValid(0xCAFEBABEL));
        // The parsed hello reports the Adler-32 of its JSON as its own checksum, not the value set
        // in hello().
        assertEquals(NetworkUtils.getAdler32Checksum(hello().toJson().getBytes()), parsed.thisPackageChecksum);
    }

    @Test
    void olderSequenceNumbersAndShortPacketsAreDropped() throws Exception {
        UdpPacketHandler sender = new UdpPacketHandler();
        UdpPacketHandler receiver = new UdpPacketHandler();
        ActionMessage active = ActionMessageFactory.getStateMessage(ActionMessage.active, 0);
        DatagramPacket first = sender.createPacket(active, null);
        byte[] older = Arrays.copyOf(first.getData(), first.getLength());
        // Skips two sequence numbers so the second packet is clearly newer than the first.
        sender.sendingPacketNumber += 2;
        DatagramPacket newer = sender.createPacket(active, null);

        assertEquals(ActionMessage.active, receiver.parsePacket(newer.getData(), newer.getLength()).getAction());
        // Once the newer packet is parsed, the receiver returns null for the older one.
        assertNull(receiver.parsePacket(older, older.length));
        // The same older bytes cut to the header plus four bytes also parse to null; this case is
        // both older and shorter than a full state packet.
        assertNull(receiver.parsePacket(older, UdpPacketHandler.udpHeaderByteSize + 4));
    }
}
