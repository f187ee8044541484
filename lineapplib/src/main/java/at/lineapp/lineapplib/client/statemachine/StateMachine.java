/*
 * Tracks a link between this client and one peer. It keeps local and remote network states, local
 * and remote client states and a connection state, and recomputes them whenever either side
 * changes. Peer updates arrive through setRemoteNetworkState, and user choices through
 * setLocalClientState, requestAuth, denyAuth, setDisabled and resurrect; these lead into
 * runStateMachine, which picks a branch by the remote network state and then by the local one.
 * Local network changes go through updateLocalNetworkState, which records them in
 * savedNetworkState, calls onPersist and switches NetworkHealth between normal and user-action
 * mode. Subclasses supply audio switching, auto-accept policies and change notifications through
 * the abstract methods.
 */
package at.lineapp.lineapplib.client.statemachine;

import at.lineapp.lineapplib.audio.behaviours.AudioControlBehaviour;
import at.lineapp.lineapplib.client.RessurectionClient;
import at.lineapp.lineapplib.client.messages.ActionMessage;
import at.lineapp.lineapplib.client.messages.AddPermaMessage;
import at.lineapp.lineapplib.service.health.NetworkHealth;
import at.lineapp.lineapplib.service.health.NetworkHealthBehaviour;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * module to run a clientstate-fsm and NetworkState-fsm
 *
 * if you just want to change your local stuff (e.g user-action) set it explicitly
 *
 * this is the connector between your gui/user-action and the NetworkService.
 *
 * you have all control information what the NetworkService does and vice-versa
 *
 * this class handles the local connections and keeps track of the states
 *
 * ========
 *
 * NetworkState - describes the NetworkState to you remote Peer
 *              - gets send automatically
 *              - they are NOT local only
 *
 * ========
 *
 * ClientState - describes the state in which your client is and what it expect from others.
 *               e.g the REQUESTING_PERMANET just says that you are in REQUESTING-state on a stable Connection
 *               and would be nice for you if this would be also the 'normal' case.
 *
 */
public abstract class StateMachine {

    private static final Logger LOG = LoggerFactory.getLogger(StateMachine.class);

    /**
     * Last local network state written by updateLocalNetworkState, or null before any change.
     * setSetup restores from it, and requestAuth reads it to tell whether a connection was ever
     * made. Being protected, a subclass can assign it before setSetup(true) so the restore path
     * runs.
     */
    protected NetworkState savedNetworkState;
    /**
     * Both network state objects are created once in the constructor and then changed in place
     * with setState and setMetadata, so the getters hand out the live objects, not snapshots.
     */
    protected NetworkState localNetworkState;
    protected NetworkState remoteNetworkState;
    /**
     * The remote client state is inferred only inside runStateMachine through
     * updateRemoteClientState; callers cannot set it.
     */
    protected ClientState localClientState;
    protected ClientState remoteClientState;
    /**
     * Changed only through setConnectionState, which notifies on real changes.
     */
    protected ConnectionState connectionState;
    private NetworkHealth networkHealth;
    private AudioControlBehaviour audioControl;
    /**
     * In this class it is read only by isPairedAndActive; setting it does not stop runStateMachine
     * from reacting to the peer.
     */
    private boolean disabled = false;

    public StateMachine(NetworkHealthBehaviour behaviour, AudioControlBehaviour audioControl){
        // Both sides start in SETUP. runStateMachine has no branch for a remote SETUP, so it
        // changes nothing until the peer reports another state.
        localNetworkState  = new NetworkState(NetworkState.State.SETUP);
        remoteNetworkState = new NetworkState(NetworkState.State.SETUP);
        localClientState   = ClientState.IDLE;
        remoteClientState  = ClientState.IDLE;
        connectionState    = ConnectionState.NONE;
        networkHealth = new NetworkHealth(behaviour);
        this.audioControl = audioControl;
    }

    public abstract void enableAudio();
    public abstract void disableAudio();
    public abstract boolean isAutoPermanentAllowed();
    public abstract boolean isAutoConnectAllowed();
    public abstract void notifyClientStateChanged();
    public abstract void notifyConnectionStateChanged();

    /**
     *  called when the local NetworkState has changed
     *  can be used to persist the last state
     *
     *  save as is should be a non-blocking operation
     */
    public abstract void onPersist();

    /**
     * Only the first true call after construction or reset acts. With a saved state, it replays
     * that state through updateLocalNetworkState, runs the machine and notifies both listeners.
     * Otherwise it sets the local state to AVAILABLE directly, skipping persistence, health and
     * the machine. A false call drops the local state back to SETUP the same direct way but leaves
     * setupDone set, so a later true call does nothing until reset.
     */
    public void setSetup(boolean setup) {
        if(setup) {
            if(!setupDone) {
                setupDone = true;
                if(savedNetworkState != null) {
                    // If the local state already holds this state and metadata,
                    // updateLocalNetworkState returns early and the machine does not run, yet the
                    // two notifications below still fire.
                    updateLocalNetworkState(savedNetworkState.getState(), true, savedNetworkState.getMessage().getMetaData());

                    notifyConnectionStateChanged();
                    notifyClientStateChanged();

                    return;
                }

                localNetworkState.setState(NetworkState.State.AVAILABLE);
            }
        } else
            localNetworkState.setState(NetworkState.State.SETUP);
    }

    public boolean isSetup() {
        return setupDone;
    }

    /**
     * Clears only the setup flag; every state stays as it is, so the next setSetup(true) replays
     * savedNetworkState again.
     */
    public void reset(){
        setupDone = false;
    }

    public boolean isPairedAndActive() {
        return (connectionState == ConnectionState.PAIRED && !isDisabled());
    }

    public boolean isDisabled() {
        return disabled;
    }

    /**
     * Starts a pairing request only when no local state was ever recorded or the recorded one
     * ranks below ACTIVE by getValue. Example: saved AVAILABLE leads to ADDAUTH and a machine run;
     * if the peer already reports ADDAUTH, that run moves the local side on to ACTIVE.
     */
    public void requestAuth(){
        if (savedNetworkState == null) // user never has connected
            updateLocalNetworkState(NetworkState.State.ADDAUTH, true, 0);
        else {
            if (savedNetworkState.getState().getValue() < NetworkState.State.ACTIVE.getValue()) // last connection is not active
                    updateLocalNetworkState(NetworkState.State.ADDAUTH, true, 0);
        }
    }

    /**
     * A peer in ADDAUTH meets this DENYAUTH in the machine's DENYAUTH case, which sets the
     * connection to NONE. A peer that sees DENYAUTH drops back to AVAILABLE and IDLE.
     */
    public void denyAuth(){
        updateLocalNetworkState(NetworkState.State.DENYAUTH, true, 0);
    }

    /**
     * Forces the local client state to IDLE without rewriting the network states. When the state
     * actually changes, this disables audio and reruns the machine. The two notifications are sent
     * even when it was already IDLE.
     */
    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
        updateLocalClientState(ClientState.IDLE, 0, false);
        notifyClientStateChanged();
        notifyConnectionStateChanged();
    }

    /**
     * Adopts the client's network state and metadata and runs the machine, without touching
     * setupDone.
     */
    public void resurrect(RessurectionClient client){
        if(client == null) return;
        updateLocalNetworkState(client.getNetworkState().getState(), true, client.getNetworkState().getMessage().getMetaData());
    }

    /**
     * Set by the first setSetup(true) and cleared only by reset.
     */
    private boolean setupDone = false;
    /**
     * A call with the same state and metadata is a no-op, so repeated calls from runStateMachine
     * neither persist nor touch health. runMachine is true only from the public entry points.
     * Calls from runStateMachine and updateLocalClientState pass false, since they are already
     * running the machine or run it right after.
     */
    private void updateLocalNetworkState(NetworkState.State state, boolean runMachine, int metadata){
        if(localNetworkState.getState().equals(state) && localNetworkState.getMetadata() == metadata)
            return;


        LOG.debug("changing local network state from {} to {}",localNetworkState, state);
        localNetworkState.setState(state);
        localNetworkState.setMetadata(metadata);

        // onPersist runs before savedNetworkState is replaced below. Code inside it that reads
        // savedNetworkState sees the previous value, while localNetworkState already holds the new
        // one.
        onPersist();

        // A fresh object, so later in-place changes to localNetworkState do not alter this copy.
        savedNetworkState = new NetworkState(state);
        savedNetworkState.setMetadata(metadata);

        // states beyond AVAILABLE count as user action
        if(localNetworkState.getState().getValue() > NetworkState.State.AVAILABLE.getValue()) {
            networkHealth.setUserAction();
        } else {
            networkHealth.setNormal();
        }


        if(runMachine) {
            runStateMachine();
        }
    }

    public void setRemoteNetworkState(NetworkState.State state){
        setRemoteNetworkState(state, 0);
    }

    /**
     * Only a change of state counts. A new metadata with the same state is dropped and the machine
     * does not run, so the stored metadata stays from the first report of that state.
     */
    public void setRemoteNetworkState(NetworkState.State state, int metadata){
        if(remoteNetworkState.getState().equals(state))
            return;

        LOG.debug("changing remote network state from {} to {}",remoteNetworkState, state);
        remoteNetworkState.setState(state);
        remoteNetworkState.setMetadata(metadata);
        runStateMachine();
    }

    public NetworkState getLocalNetworkState() {
        return localNetworkState;
    }

    public NetworkState getRemoteNetworkState() {
        return remoteNetworkState;
    }

    /**
     * Repeated calls from runStateMachine with the current value return early, so each transition
     * produces one notification.
     */
    protected void setConnectionState(ConnectionState connectionState){
        if(this.connectionState.equals(connectionState))
            return;

        LOG.debug("changing connection state from {} to {}",this.connectionState, connectionState);
        this.connectionState = connectionState;
        notifyConnectionStateChanged();
    }

    /**
     * Unlike setDisabled, this also rewrites the local network state to match the client state.
     */
    public void setLocalClientState(ClientState state){
        updateLocalClientState(state, 0, true);
    }

    /**
     * The metadata is used only for REQUESTING_PERMANET, where it becomes the ADDPERMA metadata;
     * every other case ignores it.
     */
    public void setLocalClientState(ClientState state, int metadata) {
        updateLocalClientState(state, metadata, true);
    }

    /**
     * An unchanged state returns at once, so a different metadata for the current state is
     * ignored. Each case maps the client state to a local network state (when updateNetworkStates
     * is set) and switches audio. The machine is run once, after the switch.
     */
    private void updateLocalClientState(ClientState localClientState, int metadata, boolean updateNetworkStates){
        if(this.localClientState.equals(localClientState))
            return;

        LOG.debug("changing local client state from {} to {}; updateNetworkStates = {}", this.localClientState, localClientState, updateNetworkStates);
        this.localClientState = localClientState;

        switch (this.localClientState){
            case PTT:
            {
                if(updateNetworkStates)
                    updateLocalNetworkState(NetworkState.State.PTT, false, 0);
                // Sending is switched on only when audioControl allows it; otherwise audio is left
                // as it is.
                if(audioControl.enableSendingAudio())
                    enableAudio();
                break;
            }
            case REQUESTING_PERMANET:
            {
                if(updateNetworkStates) {
                    updateLocalNetworkState(NetworkState.State.ADDPERMA, false, metadata);
                }
                disableAudio();
                break;
            }
            case PERMANENT_ESTABLISHED:
            {
                // Stays 0 unless the peer is currently in ADDPERMA, in which case the peer's
                // request metadata selects listen-only handling.
                int metaData = 0;
                if(remoteNetworkState.getState() == NetworkState.State.ADDPERMA){
                    metaData = remoteNetworkState.getMessage().getMetaData();
                }
                // In the listen-only case audio may be sent only while the peer is in ADDPERMA and
                // this side is still ACTIVE; in every other combination audio is turned off.
                if(metaData == AddPermaMessage.LISTEN_ONLY) {
                    if (remoteNetworkState.getState() == NetworkState.State.ADDPERMA && localNetworkState.getState() == NetworkState.State.ACTIVE) {
                        if(audioControl.enableSendingAudio())
                            enableAudio();
                    } else
                        disableAudio();

                    if (updateNetworkStates) {
                        // md becomes LISTEN_ONLY only if this side already sent ADDPERMA. Example:
                        // local ACTIVE and peer ADDPERMA listen-only gives sending audio (if
                        // allowed) and a local ADDPERMA with metadata 0.
                        int md = 0;
                        if(localNetworkState.getState() == NetworkState.State.ADDPERMA)
                            md = AddPermaMessage.LISTEN_ONLY;

                        updateLocalNetworkState(NetworkState.State.ADDPERMA, false, md);
                    }
                } else {
                    if (updateNetworkStates) {
                        updateLocalNetworkState(NetworkState.State.ADDPERMA, false, 0);
                    }
                    if(audioControl.enableSendingAudio())
                        enableAudio();

                }
                break;
            }
            case DENYING_PERMANENTREQUEST:
            {
                if(updateNetworkStates)
                    updateLocalNetworkState(NetworkState.State.DENYPERMA, false, 0);

                disableAudio();
                break;
            }
            // IDLE and any other client state return the network to ACTIVE with audio off.
            default:
            {
                if(updateNetworkStates)
                    updateLocalNetworkState(NetworkState.State.ACTIVE, false, 0);
                disableAudio();
                break;
            }
        }

        // This run can call setLocalClientState again and re-enter this method. Nested calls that
        // ask for the state already set return at once.
        runStateMachine();
        notifyClientStateChanged();
    }

    /**
     * Set only from runStateMachine, as a view of the peer inferred from the two network states.
     */
    private void updateRemoteClientState(ClientState remoteClientState){
        if(this.remoteClientState.equals(remoteClientState))
            return;

        LOG.debug("changing remote clientstate from {} to {}", this.remoteClientState, remoteClientState);
        this.remoteClientState = remoteClientState;
        notifyClientStateChanged();
    }

    public ClientState getLocalClientState() {
        return localClientState;
    }

    public ClientState getRemoteClientState() {
        return remoteClientState;
    }

    public ConnectionState getConnectionState() {
        return connectionState;
    }

    /**
     * Comes from the live local state object, so it reflects the latest local state and metadata.
     */
    public ActionMessage getMessage() {
        return localNetworkState.getMessage();
    }

    /**
     * The rate and timeout come from NetworkHealth, which updateLocalNetworkState toggles by
     * whether the local state ranks above AVAILABLE.
     */
    public int getSendingPacketRate(){
        return networkHealth.getSendingPacketRate();
    }

    public int getReceivingTimeout(){
        return networkHealth.getReceivingTimeout();
    }

    /**
     * Nothing here changes the remote state, so at most one of the blocks below applies per pass;
     * a remote SETUP matches none. Inside a block the local state picks the case. A
     * setLocalClientState call inside a case can rewrite the local network state and run this
     * method again before the case finishes.
     */
    private void runStateMachine(){
        LOG.debug("running statemachine, local = {}, remote = {}/", localNetworkState, remoteNetworkState);

        // The peer is only online. A local SETUP becomes AVAILABLE, and a pending local ADDAUTH
        // stays and shows LOCAL_REQUESTING. Any other local state, such as a previous pairing, is
        // reset to AVAILABLE, IDLE and NONE.
        if (remoteNetworkState.getState() == NetworkState.State.AVAILABLE) {
            switch (localNetworkState.getState()) {
                case SETUP: {
                    updateLocalNetworkState(NetworkState.State.AVAILABLE, false, 0);
                    setConnectionState(ConnectionState.NONE);
                    break;
                }
                case ADDAUTH: {
                    // Same state with metadata 0, so this only changes something if the pending
                    // ADDAUTH carried other metadata.
                    updateLocalNetworkState(NetworkState.State.ADDAUTH, false, 0);
                    setConnectionState(ConnectionState.LOCAL_REQUESTING);
                    break;
                }
                default:
                {
                    updateLocalNetworkState(NetworkState.State.AVAILABLE, false, 0);
                    setLocalClientState(ClientState.IDLE);
                    updateRemoteClientState(ClientState.IDLE);
                    setConnectionState(ConnectionState.NONE);
                }
            }
        }

        // The peer requests pairing. Example: both sides in ADDAUTH means this side moves to
        // ACTIVE here. The peer then sees ACTIVE against its own ADDAUTH and becomes ACTIVE and
        // PAIRED. This side becomes PAIRED once the peer's ACTIVE arrives and hits the ACTIVE case
        // below.
        if (remoteNetworkState.getState() == NetworkState.State.ADDAUTH) {
            switch (localNetworkState.getState()) {
                case ADDAUTH: {
                    updateLocalNetworkState(NetworkState.State.ACTIVE, false, 0);
                    break;
                }
                case DENYAUTH: {
                    updateLocalNetworkState(NetworkState.State.DENYAUTH, false, 0);
                    setConnectionState(ConnectionState.NONE);
                    break;
                }
                case AVAILABLE: {
                    // isAutoConnectAllowed is consulted only here. If allowed, this side answers
                    // with ADDAUTH at once; otherwise the connection shows REMOTE_REQUESTING and
                    // the answer is left to requestAuth or denyAuth.
                    if(isAutoConnectAllowed()) {
                        updateLocalNetworkState(NetworkState.State.ADDAUTH, false, 0);
                    } else {
                        setConnectionState(ConnectionState.REMOTE_REQUESTING);
                    }
                    break;
                }
                default:
                {
                    setLocalClientState(ClientState.IDLE);
                    updateRemoteClientState(ClientState.IDLE);
                }
            }
        }

        // The peer refused, so the local side returns to AVAILABLE whatever its own state.
        if (remoteNetworkState.getState() == NetworkState.State.DENYAUTH) {
            updateLocalNetworkState(NetworkState.State.AVAILABLE, false, 0);
            setLocalClientState(ClientState.IDLE);
            updateRemoteClientState(ClientState.IDLE);
            setConnectionState(ConnectionState.NONE);
        }

        // The peer is paired. A local AVAILABLE side answers with ADDAUTH here without asking
        // isAutoConnectAllowed.
        if (remoteNetworkState.getState() == NetworkState.State.ACTIVE) {
            switch (localNetworkState.getState()) {
                case ADDAUTH: {
                    // if this connection request has been accepted
                    updateLocalNetworkState(NetworkState.State.ACTIVE, false, 0);
                    setConnectionState(ConnectionState.PAIRED);
                    break;
                }
                case AVAILABLE: {
                    setConnectionState(ConnectionState.REMOTE_REQUESTING);
                    updateLocalNetworkState(NetworkState.State.ADDAUTH, false, 0);
                    break;
                }
                // ACTIVE on both sides confirms PAIRED and resets both client states to IDLE.
                case ACTIVE: {
                    updateLocalNetworkState(NetworkState.State.ACTIVE, false, 0);
                    setConnectionState(ConnectionState.PAIRED);
                    setLocalClientState(ClientState.IDLE);
                    updateRemoteClientState(ClientState.IDLE);
                    break;
                }
                case PTT: {
                    updateLocalNetworkState(NetworkState.State.PTT, false, 0);
                    setLocalClientState(ClientState.PTT);
                    updateRemoteClientState(ClientState.IDLE);
                    break;
                }
                // A local permanent request is pending while the peer is still ACTIVE. The
                // ADDPERMA metadata is reset to 0 here, and the client state shows the request.
                case ADDPERMA: {
                    setConnectionState(ConnectionState.PAIRED);
                    updateLocalNetworkState(NetworkState.State.ADDPERMA, false, 0);
                    setLocalClientState(ClientState.REQUESTING_PERMANET);
                    updateRemoteClientState(ClientState.IDLE);
                    break;
                }
                // Back to ACTIVE. If the client state was not yet DENYING_PERMANENTREQUEST,
                // setting it writes DENYPERMA and reruns this method, whose DENYPERMA case sets
                // ACTIVE again.
                case DENYPERMA: {
                    updateLocalNetworkState(NetworkState.State.ACTIVE, false, 0);
                    setLocalClientState(ClientState.DENYING_PERMANENTREQUEST);
                    updateRemoteClientState(ClientState.IDLE);
                    break;
                }
                default:
                {
                    setConnectionState(ConnectionState.NONE);
                    setLocalClientState(ClientState.IDLE);
                    updateRemoteClientState(ClientState.IDLE);
                    updateLocalNetworkState(NetworkState.State.AVAILABLE, false, 0);
                    break;
                }
            }
        }

        // The peer holds PTT. The local client state shows PTT only if this side also holds it.
        if (remoteNetworkState.getState() == NetworkState.State.PTT) {
            switch (localNetworkState.getState()) {
                case ADDAUTH: {
                    updateLocalNetworkState(NetworkState.State.ACTIVE, false, 0);
                    break;
                }
                case AVAILABLE: {
                    setConnectionState(ConnectionState.REMOTE_REQUESTING);
                    updateLocalNetworkState(NetworkState.State.ADDAUTH, false, 0);
                    break;
                }
                case ACTIVE: {
                    updateLocalNetworkState(NetworkState.State.ACTIVE, false, 0);
                    setLocalClientState(ClientState.IDLE);
                    updateRemoteClientState(ClientState.PTT);
                    break;
                }
                case PTT: {
                    updateLocalNetworkState(NetworkState.State.PTT, false, 0);
                    setLocalClientState(ClientState.PTT);
                    updateRemoteClientState(ClientState.PTT);
                    break;
                }
                case ADDPERMA: {
                    updateLocalNetworkState(NetworkState.State.ADDPERMA, false, 0);
                    break;
                }
                case DENYPERMA: {
                    updateLocalNetworkState(NetworkState.State.ACTIVE, false, 0);
                    break;
                }
                default:
                {
                    updateLocalNetworkState(NetworkState.State.AVAILABLE, false, 0);
                    setLocalClientState(ClientState.IDLE);
                    updateRemoteClientState(ClientState.IDLE);
                }
            }
        }

        // The peer asks for a permanent link.
        if (remoteNetworkState.getState() == NetworkState.State.ADDPERMA) {
            switch (localNetworkState.getState()) {
                case ADDAUTH: {
                    updateLocalNetworkState(NetworkState.State.ACTIVE, false, 0);
                    setConnectionState(ConnectionState.PAIRED);
                    setLocalClientState(ClientState.IDLE);
                    updateRemoteClientState(ClientState.REQUESTING_PERMANET);
                    break;
                }
                case AVAILABLE: {
                    setConnectionState(ConnectionState.REMOTE_REQUESTING);
                    updateLocalNetworkState(NetworkState.State.ADDAUTH, false, 0);
                    break;
                }
                case ACTIVE: {
                    setConnectionState(ConnectionState.PAIRED);
                    // isAutoPermanentAllowed is consulted only here, with the peer asking and this
                    // side ACTIVE. In the allowed, non listen-only path,
                    // setLocalClientState(PERMANENT_ESTABLISHED) also publishes ADDPERMA with
                    // metadata 0 and may enable sending audio.
                    if(isAutoPermanentAllowed()){
                        // a remote metadata of 1 keeps the local side idle and marks the remote as requesting
                        if(remoteNetworkState.getState() == NetworkState.State.ADDPERMA && remoteNetworkState.getMessage().getMetaData() == AddPermaMessage.LISTEN_ONLY) {
                            setLocalClientState(ClientState.IDLE);
                            updateRemoteClientState(ClientState.REQUESTING_PERMANET);

                        } else {
                            setLocalClientState(ClientState.PERMANENT_ESTABLISHED);
                            updateRemoteClientState(ClientState.PERMANENT_ESTABLISHED);
                        }

                    } else {
                        setLocalClientState(ClientState.IDLE);
                        updateRemoteClientState(ClientState.REQUESTING_PERMANET);
                    }
                    break;
                }
                case PTT: {
                    updateLocalNetworkState(NetworkState.State.PTT, false, 0);
                    break;
                }
                // Both sides sent ADDPERMA, so both client states become PERMANENT_ESTABLISHED.
                case ADDPERMA: {
                    setConnectionState(ConnectionState.PAIRED);
                    setLocalClientState(ClientState.PERMANENT_ESTABLISHED);
                    updateRemoteClientState(ClientState.PERMANENT_ESTABLISHED);
                    break;
                }
                case DENYPERMA: {
                    updateLocalNetworkState(NetworkState.State.DENYPERMA, false, 0);
                    break;
                }
                default:
                {
                    updateLocalNetworkState(NetworkState.State.AVAILABLE, false, 0);
                    setLocalClientState(ClientState.IDLE);
                    updateRemoteClientState(ClientState.IDLE);
                }
            }
        }

        // The peer declined a permanent request. Pending local states fall back to ACTIVE and PTT
        // is kept. Client states change only in the default case.
        if (remoteNetworkState.getState() == NetworkState.State.DENYPERMA) {
            switch (localNetworkState.getState()) {
                case ADDAUTH: {
                    updateLocalNetworkState(NetworkState.State.ACTIVE, false, 0);
                    break;
                }
                case ADDPERMA: {
                    updateLocalNetworkState(NetworkState.State.ACTIVE, false, 0);
                    break;
                }
                case ACTIVE: {
                    updateLocalNetworkState(NetworkState.State.ACTIVE, false, 0);
                    break;
                }
                case PTT: {
                    updateLocalNetworkState(NetworkState.State.PTT, false, 0);
                    break;
                }
                case DENYPERMA: {
                    updateLocalNetworkState(NetworkState.State.ACTIVE, false, 0);
                    break;
                }
                default:
                {
                    setLocalClientState(ClientState.IDLE);
                    updateRemoteClientState(ClientState.IDLE);
                    updateLocalNetworkState(NetworkState.State.AVAILABLE, false, 0);
                }
            }
        }
    }

}
