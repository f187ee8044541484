/*
 * Base of a remote peer: its HelloMessage, avatar bytes, listen-only flags and a StateMachine
 * holding the connection, network and both client states. Subclasses supply the transport and must
 * set stateMachine before any state getter, toggle or enable call, since this class never creates
 * it. State changes fan out to buses registered per client, and connection changes go to the
 * global ClientBus too.
 */
package at.lineapp.lineapplib.client;

import at.lineapp.lineapplib.audio.AudioLine;
import at.lineapp.lineapplib.bus.ClientBus;
import at.lineapp.lineapplib.client.messages.HelloMessage;
import at.lineapp.lineapplib.client.statemachine.ClientState;
import at.lineapp.lineapplib.client.statemachine.ConnectionState;
import at.lineapp.lineapplib.client.statemachine.NetworkState;
import at.lineapp.lineapplib.client.statemachine.StateMachine;
import at.lineapp.lineapplib.events.ClientStateChangedEvent;
import at.lineapp.lineapplib.events.ConnectionStateChangedEvent;
import at.lineapp.lineapplib.service.ConnectionManager;

import com.squareup.otto.Bus;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A remote peer: its HelloMessage, its states (kept by the StateMachine) and its audio line
 */
public abstract class Client {

    protected ConnectionManager manager;
    protected StateMachine stateMachine;
    protected HelloMessage helloMessage;
    /**
     * Starts false, so disableClient does nothing until enableClient has run once.
     */
    protected boolean enabled = false;
    protected byte[] avatarBytes;
    protected boolean remoteListenOnly = false;
    protected boolean localeListenOnly = false;

    /**
     * Copy-on-write lists let buses be added or removed while a notify loop runs, since the loop
     * walks a snapshot.
     */
    private List<Bus> clientStateBuses = new CopyOnWriteArrayList<>();
    private List<Bus> connectionStateBuses = new CopyOnWriteArrayList<>();

    public Client(ConnectionManager manager) {
        this.manager = manager;
    }

    public abstract void start();

    public abstract void connect(InetSocketAddress remoteAddress, boolean tcpHandshakeSucceeded);

    public abstract void close();

    public abstract UUID getUUID();

    public abstract void setAudioLine(AudioLine audio);

    public abstract AudioLine getAudioLine();

    public abstract void sendAvatar();

    public abstract InetSocketAddress getRemoteAddress();

    public abstract void accept();

    public abstract void deny();

    public abstract void setIncomingSocket(Socket socket, HelloMessage helloMessage);

    protected abstract void setHelloMessage(HelloMessage message) throws IllegalArgumentException;

    public HelloMessage getHelloMessage() {
        return helloMessage;
    }

    public String getName() {
        // null until a HelloMessage has been set.
        return helloMessage == null ? null : helloMessage.name;
    }

    public String getRole() {
        return helloMessage == null ? null : helloMessage.role;
    }

    public byte[] getAvatarBytes() {
        return avatarBytes;
    }

    public ConnectionState getState() {
        return stateMachine.getConnectionState();
    }

    public NetworkState getNetworkState() {
        return stateMachine.getLocalNetworkState();
    }

    public ClientState getLocaleState() {
        return stateMachine.getLocalClientState();
    }

    public ClientState getRemoteState() {
        return stateMachine.getRemoteClientState();
    }

    public void setLocaleState(ClientState state) {
        stateMachine.setLocalClientState(state);
    }

    public void togglePushToTalk(boolean enabled) {
        // Only IDLE becomes PTT and only PTT becomes IDLE; any other local state, or a repeat of
        // the same request, is left unchanged.
        if (enabled && getLocaleState() == ClientState.IDLE) {
            setLocaleState(ClientState.PTT);
        } else if (!enabled && getLocaleState() == ClientState.PTT) {
            setLocaleState(ClientState.IDLE);
        }
    }

    public boolean isPairedAndActive() {
        return stateMachine.isPairedAndActive();
    }

    public boolean isDisabled() {
        return stateMachine.isDisabled();
    }

    public boolean isTryingToReconnect() {
        // A disabled client that has sent a hello before, as opposed to one never heard from.
        return isDisabled() && helloMessage != null;
    }

    /** called when nothing arrived from the remote within the incoming timeout */
    public void disableClient() {
        // The flag makes repeated timeouts reach the state machine only once.
        if (!enabled) return;
        enabled = false;
        stateMachine.setDisabled(true);
    }

    /** called when the remote is heard again */
    public void enableClient() {
        // Likewise, only the first call after a disable reaches the state machine.
        if (enabled) return;
        enabled = true;
        stateMachine.setDisabled(false);
    }

    public void setRemoteListenOnly(boolean listenOnly) {
        this.remoteListenOnly = listenOnly;
    }

    public void setLocaleListenOnly(boolean listenOnly) {
        this.localeListenOnly = listenOnly;
    }

    public void persist() {
        manager.getClientManager().persistClient(this);
    }

    public void resurrect() {
        // Asks the client manager for what it kept under this UUID and hands that to the state
        // machine.
        stateMachine.resurrect(manager.getClientManager().getRessurectionClient(getUUID()));
    }

    public void registerClientStateChanged(Bus bus) {
        clientStateBuses.add(bus);
    }

    public void unregisterClientStateChanged(Bus bus) {
        clientStateBuses.remove(bus);
    }

    public void registerConnectionStateChanged(Bus bus) {
        connectionStateBuses.add(bus);
    }

    public void unregisterConnectionStateChangedBus(Bus bus) {
        connectionStateBuses.remove(bus);
    }

    public void notifyClientStateChanged() {
        // One event object is shared by all registered buses; unlike connection changes, none goes
        // to the global ClientBus.
        ClientStateChangedEvent event = new ClientStateChangedEvent(this);
        for (Bus bus : clientStateBuses) {
            bus.post(event);
        }
    }

    public void notifyConnectionStateChanged() {
        ConnectionStateChangedEvent event = new ConnectionStateChangedEvent(this);
        for (Bus bus : connectionStateBuses) {
            bus.post(event);
        }
        // Posted globally as well, after the registered buses, so views that subscribe to
        // ClientBus hear every connection change of every client.
        ClientBus.instance().post(event);
    }
}
