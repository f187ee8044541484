/*
 * Drives two Peer processes through pairing, PTT and permanent-line requests, checking each side's
 * status line. One peer is then ended or stopped, and the test waits for the other to show its
 * client disabled. A restarted manager must pair again after a new connect.
 */
package at.lineapp.lineapplib;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Two ConnectionManagers in two processes on loopback: pairing, requests and a lost peer
 */
class TwoPeersTest {

    @TempDir
    Path dir;

    @Test
    void peersPairSeeEachOthersRequestsAndNoticeALostPeer() throws Exception {
        try (PeerProcess bob = new PeerProcess("Bob", 0, dir)) {
            // Declared outside the try so it can be closed mid-test while Bob keeps running.
            PeerProcess anna = new PeerProcess("Anna", 0, dir);
            anna.send("connect " + bob.port + " " + bob.uuid);
            anna.awaitStatus("PAIRED IDLE IDLE false Bob", 15000);
            bob.awaitStatus("PAIRED IDLE IDLE false Anna", 15000);

            anna.send("state PTT");
            // Anna's PTT shows as Bob's remote state, the third field, while his local state stays
            // IDLE.
            bob.awaitStatus("PAIRED IDLE PTT", 5000);
            anna.send("state IDLE");
            bob.awaitStatus("PAIRED IDLE IDLE", 5000);

            anna.send("state REQUESTING_PERMANET");
            bob.awaitStatus("PAIRED IDLE REQUESTING_PERMANET", 5000);
            bob.send("state PERMANENT_ESTABLISHED");
            anna.awaitStatus("PAIRED PERMANENT_ESTABLISHED PERMANENT_ESTABLISHED", 5000);

            anna.close();
            // Of the status fields only the disabled flag can read true here, so this waits for
            // Bob to notice the lost peer.
            bob.awaitStatus("true", 15000);
        }
    }

    @Test
    void aStoppedManagerIsLostToItsPeerAndPairsAgainWhenStarted() throws Exception {
        try (PeerProcess anna = new PeerProcess("Anna", 0, dir); PeerProcess bob = new PeerProcess("Bob", 0, dir)) {
            anna.send("connect " + bob.port + " " + bob.uuid);
            bob.awaitStatus("PAIRED IDLE IDLE false Anna", 15000);

            assertEquals("STOPPED false", anna.ask("stop", "STOPPED"));
            bob.awaitStatus("true", 15000);

            assertEquals("STARTED true", anna.ask("start", "STARTED"));
            // CAST_CLIENT mode does not find Bob by itself, so the restarted Anna connects again.
            anna.send("connect " + bob.port + " " + bob.uuid);
            anna.awaitStatus("PAIRED IDLE IDLE false Bob", 15000);
            bob.awaitStatus("PAIRED IDLE IDLE false Anna", 15000);
        }
    }
}
