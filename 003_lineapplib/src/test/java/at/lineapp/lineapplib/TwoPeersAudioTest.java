package at.lineapp.lineapplib;

import static org.junit.jupiter.api.Assertions.assertEquals;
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
            assertTone(440, lastSecond(bob));

            anna.send("mic false");
            assertSilent(bob);
            anna.send("mic true");
            assertTone(440, lastSecond(bob));

            anna.send("state IDLE");
            assertSilent(bob);
        }
    }

    @Test
    void permanentLineCarriesSoundBothWays() throws Exception {
        try (PeerProcess anna = new PeerProcess("Anna", 440, dir); PeerProcess bob = new PeerProcess("Bob", 660, dir)) {
            pair(anna, bob);

            anna.send("state REQUESTING_PERMANET");
            bob.awaitStatus("REQUESTING_PERMANET", 5000);
            bob.send("state PERMANENT_ESTABLISHED");

            assertTone(440, lastSecond(bob));
            assertTone(660, lastSecond(anna));
        }
    }

    @Test
    void lineVolumeSetsThePlayersGain() throws Exception {
        try (PeerProcess anna = new PeerProcess("Anna", 440, dir); PeerProcess bob = new PeerProcess("Bob", 0, dir)) {
            pair(anna, bob);
            anna.send("state PTT");
            double full = rms(lastSecond(bob));

            bob.send("volume 0.2");
            double low = rms(lastSecond(bob));

            assertTrue(low < full / 4, "volume 0.2 gave " + low + " against " + full);
        }
    }

    @Test
    void inputLevelFollowsTheCapture() throws Exception {
        try (PeerProcess loud = new PeerProcess("Loud", 440, dir); PeerProcess quiet = new PeerProcess("Quiet", 0, dir)) {
            Thread.sleep(1000);
            assertTrue(Float.parseFloat(loud.ask("level", "LEVEL").split(" ")[1]) > 0.2f);
            assertTrue(Float.parseFloat(quiet.ask("level", "LEVEL").split(" ")[1]) < 0.01f);
        }
    }

    private static void pair(PeerProcess anna, PeerProcess bob) throws Exception {
        anna.send("connect " + bob.port + " " + bob.uuid);
        anna.awaitStatus("PAIRED IDLE IDLE", 15000);
        bob.awaitStatus("PAIRED IDLE IDLE", 15000);
    }

    /** waits for the playback to settle, then takes the last second it played */
    private static short[] lastSecond(PeerProcess peer) throws Exception {
        Thread.sleep(3000);
        return peer.played(peer.playedBytes() - 96000);
    }

    private static void assertSilent(PeerProcess peer) throws Exception {
        Thread.sleep(1500);
        long from = peer.playedBytes();
        Thread.sleep(1500);
        assertTrue(rms(peer.played(from)) < 100, "heard " + rms(peer.played(from)));
    }

    private static void assertTone(int hz, short[] samples) {
        assertTrue(rms(samples) > 1000, "too quiet: " + rms(samples));
        int crossings = 0;
        for (int i = 1; i < samples.length; i++) {
            if ((samples[i - 1] < 0) != (samples[i] < 0)) crossings++;
        }
        assertEquals(hz, crossings / 2.0 * 48000 / samples.length, hz * 0.05);
    }

    private static double rms(short[] samples) {
        double sum = 0;
        for (short sample : samples) sum += (double) sample * sample;
        return Math.sqrt(sum / Math.max(1, samples.length));
    }
}
