/*
 * Starts Anna and Bob as separate DesktopPeer processes, each with its own home directory and a
 * saved profile, and checks through DesktopPeer's text commands what each window shows while lines
 * change state. The tests run in the given order and share both processes, and tests that change a
 * line set it back to Standby for the next one. A failure early on can therefore break the later
 * tests.
 */
package at.lineapp.desktop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import at.lineapp.lineapplib.PeerProcess;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * Two desktop instances past the licence check find each other by multicast and talk through their windows:
 * Anna captures a 440 Hz tone, Bob silence
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MainScreenTest {

    @TempDir
    static Path dir;

    private static PeerProcess anna, bob;

    /**
     * Builds the peer's command: its own user.home under the temp directory so settings do not
     * mix, then DesktopPeer's class and the name, which makes it store a profile and skip setup,
     * then extra arguments such as the mode.
     */
    static PeerProcess start(String name, int toneHz, String... args) throws Exception {
        Files.createDirectories(dir.resolve(name));
        String[] command = new String[args.length + 3];
        command[0] = "-Duser.home=" + dir.resolve(name);
        command[1] = DesktopPeer.class.getName();
        command[2] = name;
        System.arraycopy(args, 0, command, 3, args.length);
        return new PeerProcess(name, toneHz, dir, command);
    }

    @BeforeAll
    static void startTwoPeers() throws Exception {
        anna = start("Anna", 440);
        bob = start("Bob", 0);
    }

    @AfterAll
    static void stopPeers() throws Exception {
        anna.close();
        bob.close();
    }

    @Test
    @Order(1)
    void peersShowEachOtherInTheListAndPairedInTheGrid() throws Exception {
        // Each await names a DesktopPeer command and the answer word expected; listed looks
        // outside the grid, and item reads the grid item's colour.
        anna.await("listed Bob", "true", 20000);
        bob.await("listed Anna", "true", 20000);
        anna.await("item Bob", "Standby", 20000);
        bob.await("item Anna", "Standby", 20000);
        // Anna's own name followed by the role Tester, which DesktopPeer's main stores.
        assertTrue(anna.ask("texts", "TEXTS").contains("|Anna|Tester|"));
    }

    @Test
    @Order(2)
    void clickStartsAndStopsPushToTalkOnBothSides() throws Exception {
        anna.send("click Bob");
        anna.await("item Bob", "PTT", 5000);
        bob.await("item Anna", "PTT", 5000);
        bob.assertHearsTone(440);

        anna.send("click Bob");
        anna.await("item Bob", "Standby", 5000);
        bob.await("item Anna", "Standby", 5000);
    }

    @Test
    @Order(3)
    void doubleClickSetsUpAPermanentLineAndAClickCancelsIt() throws Exception {
        anna.send("doubleclick Bob");
        anna.await("item Bob", "Perma", 5000);
        bob.await("item Anna", "Perma", 5000);
        bob.assertHearsTone(440);

        anna.send("click Bob");
        anna.await("item Bob", "Standby", 5000);
        bob.await("item Anna", "Standby", 5000);
    }

    @Test
    @Order(4)
    void broadcastTogglesPushToTalkOnAllPairedLines() throws Exception {
        bob.send("shortcut broadcast");
        bob.await("item Anna", "PTT", 5000);
        anna.await("item Bob", "PTT", 5000);

        bob.send("shortcut broadcast");
        bob.await("item Anna", "Standby", 5000);
        anna.await("item Bob", "Standby", 5000);
    }

    @Test
    @Order(5)
    void microphoneShortcutMutesWhatIsSent() throws Exception {
        anna.send("click Bob");
        bob.await("item Anna", "PTT", 5000);
        anna.send("shortcut mic");
        bob.assertHearsSilence();

        anna.send("shortcut mic");
        bob.assertHearsTone(440);
        anna.send("click Bob");
        bob.await("item Anna", "Standby", 5000);
    }

    @Test
    @Order(6)
    void volumeSliderChangesThePeersLoudness() throws Exception {
        anna.send("click Bob");
        double full = bob.assertHearsTone(440);
        // With the slider at 20, the last second heard at Bob must drop below a quarter of the
        // full-volume level.
        bob.send("volume Anna 20");
        double low = PeerProcess.rms(bob.lastSecond());
        assertTrue(low < full / 4, low + " against " + full);
        bob.send("volume Anna 100");
        anna.send("click Bob");
        bob.await("item Anna", "Standby", 5000);
    }

    @Test
    @Order(7)
    void levelMeterFollowsTheCapture() throws Exception {
        // Gives the meter time to follow the capture: with the 440 Hz tone Anna's meter lights
        // more than 20 rows, and Bob's silent one lights none.
        Thread.sleep(500);
        assertTrue(Integer.parseInt(anna.ask("level", "LEVEL").split(" ")[1]) > 20);
        assertTrue(bob.ask("level", "LEVEL").equals("LEVEL 0"));
    }

    @Test
    @Order(8)
    void settingsShortcutOpensAndClosesTheNetworkGroup() throws Exception {
        anna.send("shortcut settings");
        // The group's labels come in this order, with the loopback address as the current IP.
        anna.await("texts", "|Network|Current IP:|127.0.0.1|Hostname:|", 5000);
        anna.send("shortcut settings");
        Thread.sleep(500);
        assertTrue(!anna.ask("texts", "TEXTS").contains("|Network|"));
    }

    @Test
    @Order(9)
    void closingTheWindowEndsThePeerWhoseLineTurnsDisabledAndComesBack() throws Exception {
        // Any word unknown to DesktopPeer closes the window; the process should then end on its
        // own with exit code 0.
        bob.send("close");
        assertTrue(bob.endsWithin(10000));
        assertEquals(0, bob.exitValue());
        anna.await("item Bob", "Disabled", 15000);

        // The new process reuses Bob's home directory and so his saved settings; Anna's item must
        // go from Disabled back to Standby.
        bob = start("Bob", 0);
        anna.await("item Bob", "Standby", 30000);
    }

    @Test
    @Order(10)
    void serverModeShowsTheLogAndTheConnectedCount() throws Exception {
        try (PeerProcess server = start("Server", 0, "P2P_SERVER")) {
            // Started with P2P_SERVER as mode; both other peers count as connected users.
            server.await("texts", "|Current Connected Users:|2|", 30000);
            assertTrue(!server.ask("log", "LOG").equals("LOG 0"));
            server.send("error");
            // The error command logs this through slf4j, so the message and the exception must
            // appear at the end of a log list entry.
            server.await("logged ERROR - lost line - java.lang.IllegalStateException: no answer", "true", 5000);
        }
    }
}
