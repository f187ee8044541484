/*
 * Drives a StateMachine subclass directly with remote network states and local client states. The
 * subclass records whether audio is enabled and answers both auto questions with one flag. A
 * helper runs the pairing handshake and asserts each step. The tests then cover accepting or
 * denying a request, push-to-talk, permanent-line requests with and without auto-accept, and
 * disabling a paired line.
 */
package at.lineapp.lineapplib.client.statemachine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import at.lineapp.lineapplib.audio.behaviours.DefaultAudioControlBehaviour;
import at.lineapp.lineapplib.service.health.DefaultNetworkHealthBehaviour;

import org.junit.jupiter.api.Test;

/**
 * The pairing and line states as the remote's network states arrive
 */
class StateMachineTest {

    /** a state machine as UdpClient runs it, with the auto-accept answers of its connection behaviour */
    static class Machine extends StateMachine {
        /**
         * Answers both isAutoConnectAllowed and isAutoPermanentAllowed, so true accepts pairing
         * and permanent requests alike.
         */
        final boolean auto;
        boolean audio;

        Machine(boolean auto) {
            super(new DefaultNetworkHealthBehaviour(), new DefaultAudioControlBehaviour());
            this.auto = auto;
            setSetup(true);
        }

        /**
         * Only the audio switch is recorded; notifications and persistence do nothing here.
         */
        @Override public void enableAudio() { audio = true; }
        @Override public void disableAudio() { audio = false; }
        @Override public boolean isAutoPermanentAllowed() { return auto; }
        @Override public boolean isAutoConnectAllowed() { return auto; }
        @Override public void notifyClientStateChanged() { }
        @Override public void notifyConnectionStateChanged() { }
        @Override public void onPersist() { }
    }

    private static Machine paired(boolean auto) {
        Machine machine = new Machine(auto);
        // Trace: local requestAuth, then remote AVAILABLE, gives LOCAL_REQUESTING. A remote
        // ADDAUTH makes the local network state ACTIVE, and a remote ACTIVE completes PAIRED.
        machine.requestAuth();
        machine.setRemoteNetworkState(NetworkState.State.AVAILABLE);
        assertEquals(ConnectionState.LOCAL_REQUESTING, machine.getConnectionState());
        machine.setRemoteNetworkState(NetworkState.State.ADDAUTH);
        assertEquals(NetworkState.State.ACTIVE, machine.getLocalNetworkState().getState());
        machine.setRemoteNetworkState(NetworkState.State.ACTIVE);
        assertEquals(ConnectionState.PAIRED, machine.getConnectionState());
        return machine;
    }

    @Test
    void bothRequestingAuthPairsThem() {
        assertTrue(paired(false).isPairedAndActive());
    }

    @Test
    void remoteRequestIsAcceptedOnlyWhereAutoConnectIsAllowed() {
        Machine asking = new Machine(false);
        // Without auto-connect, a remote ADDAUTH only marks the connection REMOTE_REQUESTING.
        asking.setRemoteNetworkState(NetworkState.State.ADDAUTH);
        assertEquals(ConnectionState.REMOTE_REQUESTING, asking.getConnectionState());

        Machine accepting = new Machine(true);
        accepting.setRemoteNetworkState(NetworkState.State.ADDAUTH);
        // With auto-connect, the machine answers a remote ADDAUTH with a local ADDAUTH.
        assertEquals(NetworkState.State.ADDAUTH, accepting.getLocalNetworkState().getState());
    }

    @Test
    void denyingTheRemoteLeavesNoConnection() {
        Machine machine = new Machine(false);
        machine.requestAuth();
        // A DENYAUTH reply ends the request and returns the local network state to AVAILABLE.
        machine.setRemoteNetworkState(NetworkState.State.DENYAUTH);
        assertEquals(ConnectionState.NONE, machine.getConnectionState());
        assertEquals(NetworkState.State.AVAILABLE, machine.getLocalNetworkState().getState());
    }

    @Test
    void pushToTalkSendsAudioAndShowsOnTheOtherSide() {
        Machine talking = paired(false);
        talking.setLocalClientState(ClientState.PTT);
        assertTrue(talking.audio);
        assertEquals(NetworkState.State.PTT, talking.getLocalNetworkState().getState());

        Machine listening = paired(false);
        // A remote PTT changes only the remote client state; the listener's own audio stays off.
        listening.setRemoteNetworkState(NetworkState.State.PTT);
        assertEquals(ClientState.PTT, listening.getRemoteClientState());
        assertFalse(listening.audio);

        talking.setLocalClientState(ClientState.IDLE);
        assertFalse(talking.audio);
    }

    @Test
    void permanentRequestIsEstablishedOnlyWhereAutoPermanentIsAllowed() {
        Machine asked = paired(false);
        // Without auto-permanent, the remote ADDPERMA shows as REQUESTING_PERMANET and audio stays
        // off.
        asked.setRemoteNetworkState(NetworkState.State.ADDPERMA);
        assertEquals(ClientState.REQUESTING_PERMANET, asked.getRemoteClientState());
        assertFalse(asked.audio);

        Machine accepting = paired(true);
        // With auto-permanent, both client states become PERMANENT_ESTABLISHED at once and audio
        // is enabled.
        accepting.setRemoteNetworkState(NetworkState.State.ADDPERMA);
        assertEquals(ClientState.PERMANENT_ESTABLISHED, accepting.getLocalClientState());
        assertEquals(ClientState.PERMANENT_ESTABLISHED, accepting.getRemoteClientState());
        assertTrue(accepting.audio);
    }

    @Test
    void bothRequestingPermanentWithAListenOnlyRemoteSendsListenOnlyBack() {
        Machine machine = paired(false);
        machine.setLocalClientState(ClientState.REQUESTING_PERMANET);
        // Both sides request: the remote's ADDPERMA with metadata 1 establishes the line, and the
        // outgoing message carries metadata 1 too.
        machine.setRemoteNetworkState(NetworkState.State.ADDPERMA, 1);
        assertEquals(ClientState.PERMANENT_ESTABLISHED, machine.getLocalClientState());
        assertEquals(1, machine.getMessage().getMetaData());
    }

    @Test
    void disabledLineIsInactiveUntilEnabledAgain() {
        Machine machine = paired(false);
        // Disabling makes isPairedAndActive false; enabling restores it with no new handshake.
        machine.setDisabled(true);
        assertFalse(machine.isPairedAndActive());
        machine.setDisabled(false);
        assertTrue(machine.isPairedAndActive());
    }
}
