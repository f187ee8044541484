/*
 * Runs a background thread that joins the configured multicast group on the server port and reads
 * datagrams into a buffer of the subclass's fixed length. Each datagram is passed to parsePacket
 * with the sender's address. start and stop may be repeated: a finished thread is replaced with a
 * new one. stop only sets the interrupt flag, which the loop sees after the current receive
 * returns or times out. The thread owns the socket and leaves the group and closes it when run
 * ends.
 */
package at.lineapp.lineapplib.discovery.multicast;

import at.lineapp.lineapplib.discovery.DiscoveryConfig;
import at.lineapp.lineapplib.discovery.IDiscoveryManager;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public abstract class MulticastReceiver implements IDiscoveryManager.IDiscoveryReceiver {
    protected DiscoveryConfig config;
    protected ReceiverThread thread;
    private MulticastSocket socket;

    public MulticastReceiver(DiscoveryConfig config) {
        this.config = config;
        thread = new ReceiverThread();
    }

    @Override
    public void start() {
        // A Thread can run only once, so a terminated one is replaced before starting.
        if(thread.getState() == Thread.State.TERMINATED)
            thread = new ReceiverThread();
        // Skipping a live thread avoids IllegalThreadStateException when start is called twice.
        if(!thread.isAlive())
            thread.start();
    }

    @Override
    public void stop() {
        if(thread.isAlive())
            thread.interrupt();
    }

    public abstract void parsePacket(byte[] data, String address);
    public abstract int getPacketLength();

    final class ReceiverThread extends Thread {
        @Override
        public final void run() {
            try {
                socket = new MulticastSocket(config.serverPort());
                socket.setInterface(InetAddress.getLocalHost());
                socket.joinGroup(InetAddress.getByName(config.serverGroup().getCanonicalHostName()));
                // Interrupting does not unblock a MulticastSocket receive. The 5 s timeout lets
                // the loop recheck the interrupt flag at least that often.
                socket.setSoTimeout(5000);

                DatagramPacket packet;

                // One buffer serves every receive, and getData returns this same array.
                // parsePacket must copy anything it keeps.
                byte[] buf = new byte[getPacketLength()];

                while (!isInterrupted()) {
                    packet = new DatagramPacket(buf, buf.length);

                    try {
                        socket.receive(packet);
                    } catch (SocketTimeoutException e) {
                        // let this time out
                    }

                    // After a timeout the packet still reports the full buffer length but a null
                    // address, so the address test skips it. Longer datagrams are truncated to the
                    // buffer and still pass.
                    if(packet.getLength() == getPacketLength() && packet.getAddress() != null)
                        parsePacket(packet.getData(), packet.getAddress().getHostAddress());
                }

            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (IOException e) {

            } finally {
                try {
                    // This also runs when setup failed part way. If the constructor threw, socket
                    // is null and the resulting exceptions are only printed.
                    socket.leaveGroup(config.serverGroup());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    socket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
