/*
 * On a background thread, repeatedly multicasts the subclass's buildPacket result to the
 * configured group and port. It sleeps the configured delay before each send, so the first ping
 * leaves one delay after start. The packet is rebuilt every round, so a changed client port
 * appears in the next ping. stop interrupts the thread, ending a sleep at once.
 */
package at.lineapp.lineapplib.discovery.multicast;

import at.lineapp.lineapplib.discovery.DiscoveryConfig;
import at.lineapp.lineapplib.discovery.IDiscoveryManager;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

/**
 * Sending multicast server.
 */
public abstract class MulticastSender implements IDiscoveryManager.IDiscoverySender {
    protected SenderThread thread;
    /**
     * Optional outgoing interface. While null, the socket keeps its default.
     */
    protected InetAddress socketInterface;
    protected DiscoveryConfig config;

    public MulticastSender(DiscoveryConfig config) {
        this.config = config;
        thread = new SenderThread();
    }

    @Override
    public void start() {
        if(thread.getState() == Thread.State.TERMINATED)
            thread = new SenderThread();
        if(!thread.isAlive())
            thread.start();
    }

    @Override
    public void stop() {
        if (thread != null)
            thread.interrupt();
    }

    public abstract byte[] buildPacket();

    public class SenderThread extends Thread{
        private MulticastSocket socket;

        protected SenderThread() {
        }

        @Override
        public void run() {
            try {
                socket = new MulticastSocket();

                if (socketInterface != null)
                    try {
                        socket.setInterface(socketInterface);
                    } catch (Exception e) { }

                while (!isInterrupted()) {
                    // An interrupt here throws InterruptedException. It is caught below and ends
                    // the loop.
                    Thread.sleep(config.delay());

                    byte[] buf = buildPacket();

                    DatagramPacket packet =
                            new DatagramPacket(buf, buf.length,
                                    config.serverGroup(),
                                    config.serverPort());
                    // Any send failure also reaches the outer catch and ends the thread. Sending
                    // resumes only on the next start.
                    socket.send(packet);
                }

            } catch (Exception e) {
            } finally {
                if (socket != null)
                    socket.close();
            }
        }
    }
}
