/*
 * Abstract codec between ActionMessage and wire packets: T is the packet type and V the output
 * that send writes to, and subclasses choose both along with the byte layout.
 */
package at.lineapp.lineapplib.service;

import at.lineapp.lineapplib.client.messages.ActionMessage;
import at.lineapp.lineapplib.client.messages.HelloMessage;

import java.io.IOException;
import java.net.InetSocketAddress;

public abstract class PacketHandler<T, V> {

    public abstract ActionMessage parsePacket(byte[] data, int length);

    public abstract T createPacket(ActionMessage message, HelloMessage client);

    public abstract byte[] buildPayload(ActionMessage message, HelloMessage client);

    public abstract T send(V output, InetSocketAddress address, ActionMessage message, HelloMessage client) throws IOException;

}
