/*
 * Runs one peer link over a shared DatagramSocket, using two threads plus a state machine. start()
 * builds this side's HelloMessage and then starts a SenderThread and a UdpIncomingHandler. The
 * sender keeps sending that hello until the remote echoes its checksum, then switches to the state
 * machine's current message. The incoming thread parses datagrams and feeds hellos and remote
 * states back into this client. The volatile helloChecksumValid flag is how the threads agree on
 * this. prepareHelloMessage clears it whenever the remote or ports change, which restarts the
 * hello exchange.
 */
package at.lineapp.lineapplib.client.udp;

import at.lineapp.lineapplib.audio.AudioLine;
import at.lineapp.lineapplib.audio.behaviours.AudioControlBehaviour;
import at.lineapp.lineapplib.bus.ClientBus;
import at.lineapp.lineapplib.bus.ServiceBus;
import at.lineapp.lineapplib.client.Client;
import at.lineapp.lineapplib.client.messages.ActionMessage;
import at.lineapp.lineapplib.client.messages.AddPermaMessage;
import at.lineapp.lineapplib.client.messages.HelloMessage;
import at.lineapp.lineapplib.client.statemachine.ClientState;
import at.lineapp.lineapplib.client.statemachine.ConnectionState;
import at.lineapp.lineapplib.client.statemachine.NetworkState;
import at.lineapp.lineapplib.client.statemachine.StateMachine;
import at.lineapp.lineapplib.events.ClientStateChangedEvent;
import at.lineapp.lineapplib.events.HelloMessageReceivedEvent;
import at.lineapp.lineapplib.service.ConnectionManager;
import at.lineapp.lineapplib.service.behaviours.ConnectionBehaviour;
import at.lineapp.lineapplib.service.health.NetworkHealthBehaviour;
import at.lineapp.lineapplib.service.udp.UdpPacketHandler;
import at.lineapp.lineapplib.utils.network.NetworkUtils;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UdpClient extends Client {

    private static final Logger LOG = LoggerFactory.getLogger(UdpClient.class);

    private DatagramSocket socket;
    private UUID uuid;
    private AudioLine audioLine;
    private SenderThread senderThread;
    private UdpIncomingHandler incomingHandler;
    private UdpPacketHandler packetHandler;
    private Bus bus;
    /**
     * Used by UdpIncomingHandler as the socket read timeout, in milliseconds. Each 4 s stretch
     * with no datagram disables the client until the next packet arrives.
     */
    private int incomingTimeout = 4000; // 4 seconds
    /**
     * Built lazily by the manager in prepareHelloMessage. Its thisPackageChecksum is the value a
     * remote message must validate against before helloChecksumValid is set.
     */
    private HelloMessage ownHelloMessage = null;
    /**
     * The incoming thread writes this flag and the sender thread reads it on every loop, so a
     * write must be seen across threads.
     */
    private volatile boolean helloChecksumValid = false;
    /**
     * Can be replaced by connect() or by handleHelloMessage when the remote announces another
     * control port. The sender idles while it is null.
     */
    private InetSocketAddress remoteAddress;


    public UdpClient(DatagramSocket socket, ConnectionManager manager, UUID uuid, InetSocketAddress address) {
        super(manager);

        this.socket = socket;
        this.uuid = uuid;
        this.remoteAddress = address;

        // setIncomingSocket rebuilds the state machine in the same way, but only if it is null.
        this.stateMachine = new ClientStateMachine(
                manager.getNetworkManager().getNetworkHealthBehaviour(),
                manager.getAudioManager().getAudioControlBehaviour());
        this.packetHandler = new UdpPacketHandler();
        // ThreadEnforcer.ANY lets events arrive from the sender and incoming threads. Registering
        // this object subscribes onClientStateChanged.
        this.bus = new Bus(ThreadEnforcer.ANY);
        this.bus.register(this);
        registerClientStateChanged(bus);
    }

    @Override
    public void start() {
        LOG.debug("starting client..");
        // Must run before the sender starts, so the first datagrams carry a hello that already has
        // the local control port and a checksum.
        prepareHelloMessage();

        /** Outgoing means we send our State */
        this.senderThread = new SenderThread();
        this.senderThread.start();

        /** Incoming means we listen for the State of others */
        this.incomingHandler = new UdpIncomingHandler(this.socket,
                this, this.packetHandler, incomingTimeout);
        // The incoming thread shares this socket and packetHandler with the sender.
        // prepareHelloMessage resets the handler's ack for both.
        this.incomingHandler.start();

        // Auth is requested only after both threads run, so the state machine's messages can go
        // out and the replies can be received.
        accept();
    }

    @Override
    public void connect(InetSocketAddress remoteAddress, boolean tcpHandshakeSucceeded) {
        LOG.debug("connecting client to remote {}, remote = {}", remoteAddress, tcpHandshakeSucceeded);
        if (this.enabled && !tcpHandshakeSucceeded) return; // a discovered server port must not replace a remote we hear

        // connect() can be called on a client whose packet handler was never created. This keeps
        // prepareHelloMessage from failing when it resets the ack.
        if(this.packetHandler == null) {
            this.packetHandler = new UdpPacketHandler();
        }

        // Taking a new remote resets the state machine and rebuilds the hello. This clears
        // helloChecksumValid, so the sender goes back to sending hellos to the new address.
        this.remoteAddress = remoteAddress;
        this.stateMachine.reset();
        prepareHelloMessage();
    }



    @Override
    public void close() {
        LOG.debug("closing client");
        // Interrupting the incoming thread takes effect only after its blocking receive returns or
        // times out, so that thread can run up to incomingTimeout longer.
        disableClient();
        if(this.senderThread != null) {
            this.senderThread.interrupt();
            // The sender registered itself with ServiceBus in its constructor, so it is
            // unregistered here.
            ServiceBus.instance().unregister(this.senderThread);
        }
        if(this.incomingHandler != null) {
            this.incomingHandler.interrupt();
        }
    }

    @Override
    public UUID getUUID() {
        return uuid;
    }

    @Override
    public void setAudioLine(AudioLine audio) {
        // A null line is ignored and the previous line is kept.
        if(audio == null) return;
        this.audioLine = audio;

        // The remote's voicePort is known only after its hello arrives. Without it,
        // handleHelloMessage wires the line later. The hello is rebuilt so it advertises the
        // line's receiving port, and this also starts a new checksum exchange.
        if(helloMessage != null) {
            this.audioLine.setOutgoingPort(this.helloMessage.voicePort);
            this.audioLine.setRemoteAddr(getRemoteAddress().getAddress().getHostAddress());
            this.manager.getAudioManager().connectAudioLine(this);
            prepareHelloMessage();
        }
    }

    @Override
    public AudioLine getAudioLine() {
        return audioLine;
    }

    @Override
    public void sendAvatar() {
    }

    @Override
    public InetSocketAddress getRemoteAddress() {
        return remoteAddress;
    }

    @Override
    public void accept() {
        this.stateMachine.requestAuth();
    }

    @Override
    public void deny() {
        this.stateMachine.denyAuth();
    }


    @Override
    public void setIncomingSocket(Socket socket, HelloMessage helloMessage) {
        if(this.stateMachine == null) {
            this.stateMachine = new ClientStateMachine(
                    manager.getNetworkManager().getNetworkHealthBehaviour(),
                    manager.getAudioManager().getAudioControlBehaviour());
        }
    }

    /**
     * Called for every parsed packet before dispatch. The first message that validates sets the
     * flag, marks setup and resurrects. Later ones find isSetup true and skip the resurrect. Only
     * prepareHelloMessage clears the flag.
     */
    public void checkHelloMessageChecksum(ActionMessage msg) {
        if(msg.isValid(this.ownHelloMessage.thisPackageChecksum)) {
            helloChecksumValid = true;
            if(!this.stateMachine.isSetup()) {
                this.stateMachine.setSetup(true);
                LOG.debug("resurrecting client");
                resurrect();
            }
        }
    }

    /** special function for UDP
     *  we can create our own socket with HelloMessage TCP or Multicast
     *  but it is not allowed to override the HelloMessage for UDP Socket
     * */
    @Override
    protected void setHelloMessage(HelloMessage message) throws IllegalArgumentException {
        /// never !!!
    }

    /**
     * Runs on the incoming thread for each hello. It caches the remote hello, reads the avatar,
     * adjusts the port, wires audio and posts HelloMessageReceivedEvent.
     */
    protected void handleHelloMessage(HelloMessage message) {
        if(message == null) return;
        // Once enabled, connect() ignores calls whose TCP handshake did not succeed.
        this.enabled = true;
        this.helloMessage = message; // cache

        /// checksum
        if(this.helloMessage.isValid(this.ownHelloMessage.thisPackageChecksum)) {
            helloChecksumValid = true;
            // For a hello packet, checkHelloMessageChecksum has already run on the same message.
            // Any resurrect therefore happens there, and this only keeps setup marked.
            this.stateMachine.setSetup(true);
        }

        this.avatarBytes = this.helloMessage.getAvatar();

        // Example: remoteAddress is host H port 40000 and the hello says controlPort 5000, so
        // remoteAddress becomes H:5000 and the sender targets that port from then on.
        if(this.helloMessage.controlPort != remoteAddress.getPort()) {
            /** remote may send from a different port */
            remoteAddress = new InetSocketAddress(remoteAddress.getAddress(), this.helloMessage.controlPort);
        }

        // Wires audio only when a line is already set; otherwise setAudioLine does it once the
        // line arrives, so either order ends connected.
        if(audioLine != null && remoteAddress != null) {
            audioLine.setRemoteAddr(remoteAddress.getAddress().getHostAddress());
            audioLine.setOutgoingPort(helloMessage.voicePort);
            this.manager.getAudioManager().connectAudioLine(this);
        }
        ClientBus.instance().post(new HelloMessageReceivedEvent(this));
    }

    /**
     * To be called from incoming handler
     * - state may be != remote state
     * @param state
     * @param metaData
     */
    protected void setRemoteNetworkState(NetworkState.State state, int metaData) {
        // Hands the remote state and its metadata to the state machine, which may change the local
        // state in turn.
        this.stateMachine.setRemoteNetworkState(state, metaData);
    }

    /**
     * Reset ACK and create a new HelloMessage Packet => so we can accept a new action request
     */
    private void prepareHelloMessage() {
        try {
            // The hello is created once. Later calls only refresh its ports.
            if(this.ownHelloMessage == null) {
                this.ownHelloMessage = this.manager.createNewHelloMessage(this);
                this.updateChecksum();
            }

            // Ports are copied only when known (greater than 0). The checksum is recomputed after
            // each change because it is derived from the built payload.
            if(this.socket != null && this.socket.getLocalPort() > 0) {
                this.ownHelloMessage.controlPort = socket.getLocalPort();
                this.updateChecksum();
            }
            if(this.audioLine != null && this.audioLine.getReceivingPort() > 0) {
                this.ownHelloMessage.voicePort = this.audioLine.getReceivingPort();
                this.updateChecksum();
            }
        } catch (Exception e) {
        }
        // Any rebuild needs new confirmation from the remote. Clearing the flag and the ack makes
        // the sender resend the hello.
        helloChecksumValid = false;
        packetHandler.resetAck();
    }

    private void updateChecksum() {
        // Builds the hello's payload and reads the 4 bytes just after the payload header as a
        // big-endian int. It stores that value, passed through NetworkUtils.getUInt32, as the
        // hello's own checksum.
        byte[] data = this.packetHandler.buildPayload(this.ownHelloMessage, null);
        ByteBuffer buffer = ByteBuffer.wrap(data);
        buffer.position(UdpPacketHandler.payloadHeaderByteSize);
        this.ownHelloMessage.thisPackageChecksum = NetworkUtils.getUInt32(buffer.getInt());
    }

    @Subscribe
    public void onClientStateChanged(final ClientStateChangedEvent pEvent) {
        try {
            // On entering IDLE the open line's incoming audio buffer is flushed. Any exception
            // here is dropped.
            if (pEvent.get().getLocaleState() == ClientState.IDLE) {
                if(this.audioLine != null && !this.audioLine.isClosed()) {
                    this.audioLine.flushIncomingBuffer();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Forwards state machine callbacks to the outer client and adds the listen-only flags taken
     * from message metadata.
     */
    final class ClientStateMachine extends StateMachine {
        private UdpClient client;

        public ClientStateMachine(NetworkHealthBehaviour networkHealthBehaviour, AudioControlBehaviour audioControlBehaviour) {
            super(networkHealthBehaviour, audioControlBehaviour);
            client = UdpClient.this;
        }

        @Override
        public final void notifyClientStateChanged() {
            /** extras */
            if(getRemoteClientState() == ClientState.REQUESTING_PERMANET
                    || getRemoteClientState() == ClientState.PERMANENT_ESTABLISHED) {
                /** get remote listen_only */
                boolean remoteListenOnly = (remoteNetworkState.getMessage().getMetaData() == AddPermaMessage.LISTEN_ONLY);
                // Remote listen-only is true when the remote's current message metadata equals
                // AddPermaMessage.LISTEN_ONLY. It is read only while the remote requests or has a
                // permanent link.
                client.setRemoteListenOnly(remoteListenOnly);
            }

            if(getLocalClientState() == ClientState.PERMANENT_ESTABLISHED) {
                // The local flag is read the same way, but only once the local side is
                // PERMANENT_ESTABLISHED.
                boolean locallistenOnly = (localNetworkState.getMessage().getMetaData() == AddPermaMessage.LISTEN_ONLY);
                client.setLocaleListenOnly(locallistenOnly);
            }

            client.notifyClientStateChanged();
        }

        @Override
        public final void notifyConnectionStateChanged() {
            client.notifyConnectionStateChanged();
        }

        @Override
        protected final void setConnectionState(ConnectionState state) {
            // Every connection state change also notifies the client.
            super.setConnectionState(state);
            this.notifyConnectionStateChanged();
        }

        @Override
        public final void enableAudio() {
            // With no audio line, enabling and disabling audio do nothing.
            if(client.audioLine != null) {
                client.audioLine.enableSending();
            }
        }

        @Override
        public final void disableAudio() {
            if(client.audioLine != null) {
                client.audioLine.disableSending();
            }
        }

        @Override
        public final boolean isAutoPermanentAllowed() {
            // Without a manager, automatic permanent links and connections are both refused.
            if(client.manager != null) {
                return client.manager.getClientManager().getBehaviour().autoAcceptPermanent();
            }
            return false;
        }

        @Override
        public final boolean isAutoConnectAllowed() {
            if(client.manager != null) {
                return client.manager.getClientManager().getBehaviour().autoAcceptConnections();
            }
            return false;
        }

        @Override
        public final void onPersist() {
            LOG.debug("persisting client = {} with state = {}", client, client.stateMachine.getLocalNetworkState());
            client.persist();
        }
    }

    /**
     * Registers itself with ServiceBus on construction, so close() must unregister it.
     */
    final class SenderThread extends Thread {
        private UdpClient client;

        public SenderThread() {
            super();
            this.client = UdpClient.this;
            ServiceBus.instance().register(this);
        }

        public void run() {
            while(!this.isInterrupted()) {
                try {
                    // With no remote yet, it checks again every second.
                    if(this.client.remoteAddress == null) {
                        Thread.sleep(1000);
                        continue;
                    }

                    /** send our HelloMessage until the remote confirmed its checksum */
                    ActionMessage msg = null;
                    // The hello goes out until the remote validates its checksum. After that, the
                    // state machine's current message is sent.
                    if(this.client.helloChecksumValid) {
                        msg = this.client.stateMachine.getMessage();
                    } else {
                        msg = this.client.ownHelloMessage;
                    }

                    // When sending is disallowed the loop still sleeps, so the send rate is kept.
                    if (ConnectionBehaviour.allowSending()) {
                        // The remote's hello is passed too; it is null until one arrives.
                        this.client.packetHandler.send(
                                this.client.socket,
                                this.client.remoteAddress,
                                msg,
                                this.client.helloMessage);
                    }

                    // Example: a rate of 4 gives 1000/4 = 250 ms between packets, and a rate above
                    // 1000 gives no pause. The rate must be at least 1.
                    Thread.sleep(1000/this.client.stateMachine.getSendingPacketRate());
                } catch (InterruptedException e) {
                    // An interrupt during sleep ends the thread. An interrupt between sleeps is
                    // caught by the loop condition.
                    break;
                } catch (IOException e) {
                }
            }
        }
    }
}
