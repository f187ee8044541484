/*
 * Receiving thread for one UdpClient. It reads datagrams from the socket with a timeout and parses
 * each one with the shared UdpPacketHandler. Every parsed message is first checked against the
 * client's own hello checksum and re-enables the client. A hello goes to handleHelloMessage, and
 * each state action becomes the matching remote NetworkState. A read timeout disables the client,
 * and the next packet enables it again.
 */
package at.lineapp.lineapplib.client.udp;

import at.lineapp.lineapplib.client.messages.ActionMessage;
import at.lineapp.lineapplib.client.messages.HelloMessage;
import at.lineapp.lineapplib.client.statemachine.NetworkState;
import at.lineapp.lineapplib.service.udp.UdpPacketHandler;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class UdpIncomingHandler extends Thread {
    private UdpClient client;
    /**
     * In milliseconds. run() applies it to the socket once, so changing it after the thread starts
     * has no effect.
     */
    private int incomingMessageTimeout;
    private DatagramSocket socket;
    private UdpPacketHandler packetHandler;

    /** constructor */
    public UdpIncomingHandler(DatagramSocket socket, UdpClient client, UdpPacketHandler packetHandler, int timeout) {
        this.socket = socket;
        this.incomingMessageTimeout = timeout;
        this.client = client;
        this.packetHandler = packetHandler;
    }

    public void setIncomingMessageTimeout(int timeoutInMilliSeconds) {
        this.incomingMessageTimeout = timeoutInMilliSeconds;
    }

    public int getIncomingMessageTimeout() {
        return this.incomingMessageTimeout;
    }

    public void run() {
        byte[] buf;
        try {
            // One buffer, sized to the socket's receive buffer, is reused for every packet. If the
            // size can't be read, the thread ends without receiving.
            buf = new byte[this.socket.getReceiveBufferSize()];
        } catch (SocketException e) {
            return;
        }
        /**  set TimeOUT for socket */
        try {
            this.socket.setSoTimeout(this.incomingMessageTimeout);
        } catch (SocketException e) {
            return;
        }

        DatagramPacket packet;
        while(!this.isInterrupted()) {
            // A new packet each loop restores the full buffer length. Reusing one would shrink it
            // to the last datagram's size.
            packet = new DatagramPacket(buf, buf.length);
            try {
                /** receive() is blocking until packet received or the connection timed out */
                this.socket.receive(packet);
            } catch (SocketTimeoutException e) {
                /** handle disconnected */
                this.client.disableClient();
                // Fires again for each further timeout while the remote stays silent.
                continue;
            } catch (Exception e) {
                // Other receive errors are ignored and the loop retries.
                continue;
            }

            try {
                // Only getLength() bytes are parsed, since the buffer may still hold bytes left
                // from a longer earlier datagram.
                ActionMessage message = this.packetHandler.parsePacket(packet.getData(), packet.getLength());
                if(message != null) {
                    // The checksum check runs before dispatch, so a resurrect happens before
                    // handleHelloMessage marks setup.
                    this.client.checkHelloMessageChecksum(message);
                    this.client.enableClient();

                    switch(message.getAction()) {
                        case ActionMessage.hello:
                            // Assumes the parser returns a HelloMessage for the hello action.
                            HelloMessage hello = (HelloMessage) message;
                            this.client.handleHelloMessage(hello);
                            break;
                        // Each state action maps to the NetworkState of the same name and carries
                        // the message metadata. Unlisted actions are ignored.
                        case ActionMessage.available:
                            this.client.setRemoteNetworkState(NetworkState.State.AVAILABLE, message.getMetaData());
                            break;
                        case ActionMessage.ptt:
                            this.client.setRemoteNetworkState(NetworkState.State.PTT, message.getMetaData());
                            break;
                        case ActionMessage.active:
                            this.client.setRemoteNetworkState(NetworkState.State.ACTIVE, message.getMetaData());
                            break;
                        case ActionMessage.addAuth:
                            this.client.setRemoteNetworkState(NetworkState.State.ADDAUTH, message.getMetaData());
                            break;
                        case ActionMessage.denyAuth:
                            this.client.setRemoteNetworkState(NetworkState.State.DENYAUTH, message.getMetaData());
                            break;
                        case ActionMessage.addPerma:
                            this.client.setRemoteNetworkState(NetworkState.State.ADDPERMA, message.getMetaData());
                            break;
                        case ActionMessage.denyPerma:
                            this.client.setRemoteNetworkState(NetworkState.State.DENYPERMA, message.getMetaData());
                            break;
                    } // end switch
                }
            } catch(Exception e) {
            }
        }
    }
}
