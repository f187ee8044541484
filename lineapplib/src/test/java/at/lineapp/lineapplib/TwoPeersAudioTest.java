/*
 * Runs two Peer processes, each capturing its own sine tone (0 Hz gives silence), and pairs them
 * over loopback. It then drives line state, microphone and volume by stdin commands and checks
 * each side's playback file. The checks are the tone frequency by zero crossings, silence and gain
 * by RMS, and the reported input level.
 */
package at.lineapp.lineapplib;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Audio between two peers in two processes: each captures its own tone and plays what it receives into its own file
 */
class TwoPeersAudioTest {

    @TempDir
    Path dir;

    @Test
    void pttCarriesTheCaptureToThePeerAndMuteOrPttOffSilenceIt() throws Exception {
        try (PeerProcess anna = new PeerProcess("Anna", 440, dir); PeerProcess bob = new PeerProcess("Bob", 0, dir)) {
            pair(anna, bob);

            anna.send("state PTT");
            bob.assertHearsTone(440);

            // Muting during PTT must silence Bob's playback within the settle delays of
            // assertHearsSilence.
            anna.send("mic false");
            bob.assertHearsSilence();
            anna.send("mic true");
            bob.assertHearsTone(440);

            anna.send("state IDLE");
            bob.assertHearsSilence();
        }
    }

    @Test
    void permanentLineCarriesSoundBothWays() throws Exception {
        try (PeerProcess anna = new PeerProcess("Anna", 440, dir); PeerProcess bob = new PeerProcess("Bob", 660, dir)) {
            pair(anna, bob);

            anna.send("state REQUESTING_PERMANET");
            // Waits until Bob's status shows Anna's request before Bob accepts it.
            bob.awaitStatus("REQUESTING_PERMANET", 5000);
            bob.send("state PERMANENT_ESTABLISHED");

            // The tones 440 and 660 differ, so each side is shown to hear the other's capture and
            // not its own.
            bob.assertHearsTone(440);
            anna.assertHearsTone(660);
        }
    }

    @Test
    void lineVolumeSetsThePlayersGain() throws Exception {
        try (PeerProcess anna = new PeerProcess("Anna", 440, dir); PeerProcess bob = new PeerProcess("Bob", 0, dir)) {
            pair(anna, bob);
            anna.send("state PTT");
            double full = PeerProcess.rms(bob.lastSecond());

            bob.send("volume 0.2");
            double low = PeerProcess.rms(bob.lastSecond());

            // Volume 0.2 should scale the RMS by about 0.2; the check allows anything under 0.25
            // of the full level.
            assertTrue(low < full / 4, "volume 0.2 gave " + low + " against " + full);
        }
    }

    @Test
    void inputLevelFollowsTheCapture() throws Exception {
        try (PeerProcess loud = new PeerProcess("Loud", 440, dir); PeerProcess quiet = new PeerProcess("Quiet", 0, dir)) {
            // Gives each capture feed a second to reach the level subscriber. The input level
            // needs no pairing.
            Thread.sleep(1000);
            assertTrue(Float.parseFloat(loud.ask("level", "LEVEL").split(" ")[1]) > 0.2f);
            assertTrue(Float.parseFloat(quiet.ask("level", "LEVEL").split(" ")[1]) < 0.01f);
        }
    }

    /**
     * Only Anna connects; both sides must then report PAIRED with both line states IDLE within 15
     * s.
     */
    private static void pair(PeerProcess anna, PeerProcess bob) throws Exception {
        anna.send("connect " + bob.port + " " + bob.uuid);
        anna.awaitStatus("PAIRED IDLE IDLE", 15000);
        bob.awaitStatus("PAIRED IDLE IDLE", 15000);
    }
}
