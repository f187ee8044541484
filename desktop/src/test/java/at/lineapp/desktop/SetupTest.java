/*
 * Runs DesktopPeer without a name, so each process stays on the setup screen, and checks the
 * window, the intro, the profile form and what ends up in the settings file. Each test gets its
 * own temp directory as user.home, and processes started one after the other within a test share
 * it.
 */
package at.lineapp.desktop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import at.lineapp.lineapplib.PeerProcess;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The setup screen of a new user: intro, profile form, avatar and activation against the unreachable licence server
 */
class SetupTest {

    @TempDir
    Path dir;

    private PeerProcess start() throws Exception {
        return new PeerProcess("Setup", 0, dir, "-Duser.home=" + dir, DesktopPeer.class.getName());
    }

    private String settings() throws Exception {
        return Files.readString(dir.resolve(".lineapp/flux.json"));
    }

    private String deviceId() throws Exception {
        // The device id is stored as a 36-character string of hex digits and dashes under id.
        Matcher id = Pattern.compile("\"id\":\\{\"data\":\"([-0-9a-f]{36})\"").matcher(settings());
        assertTrue(id.find(), settings());
        return id.group(1);
    }

    @Test
    void startShowsTheIntroThenTheProfileFormAndKeepsTheDeviceId() throws Exception {
        String id;
        try (PeerProcess flux = start()) {
            assertEquals("WINDOW FLUX 1.0.0 1040x700", flux.ask("window", "WINDOW"));
            // The intro with the version shows within 1 second and the form within 5, after
            // SetupView's 2000 ms timer.
            flux.await("texts", "|1.0.0|", 1000);
            flux.await("texts", "Name:|", 5000);
            id = deviceId();
        }
        // A second start in the same home must keep the stored id rather than make a new one.
        try (PeerProcess flux = start()) {
            assertEquals(id, deviceId());
        }
    }

    @Test
    void activateShowsWithNameAndCodeAndReportsTheRefusedLicence() throws Exception {
        try (PeerProcess flux = start()) {
            flux.await("texts", "Name:|", 5000);
            // Indexes follow the window's Text fields in tree order: name, role, code.
            flux.send("type 0 Anna");
            flux.send("type 1 Boss");
            flux.send("type 2 CODE42");
            flux.await("texts", "|ACTIVATE|", 1000);
            // Emptying the code field hides ACTIVATE again.
            flux.send("type 2");
            assertTrue(!flux.ask("texts", "TEXTS").contains("|ACTIVATE|"));
            flux.send("type 2 CODE42");

            flux.send("press ACTIVATE");
            // The licence server cannot be reached, so activation is refused, yet the typed
            // profile is already saved and START stays hidden.
            flux.await("texts", "|Licence could not be activated.|", 20000);
            assertTrue(settings().contains("\"name\":{\"data\":\"Anna\"") && settings().contains("\"role\":{\"data\":\"Boss\"")
                    && settings().contains("\"code\":{\"data\":\"CODE42\""), settings());
            assertTrue(!flux.ask("texts", "TEXTS").contains("|START|"));
        }
    }

    /** types into the file dialog, which has the keyboard */
    private static void xdotool(String... args) throws Exception {
        String[] command = new String[args.length + 1];
        command[0] = "xdotool";
        System.arraycopy(args, 0, command, 1, args.length);
        new ProcessBuilder(command).start().waitFor();
        Thread.sleep(500);
    }

    @Test
    void clickOnTheAvatarPicksAnImageThatIsShownAndSaved() throws Exception {
        Path red = dir.resolve("red.png");
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 200, 200);
        ImageIO.write(image, "png", red.toFile());
        try (PeerProcess flux = start()) {
            flux.await("texts", "Name:|", 5000);
            // The avatar click opens the file dialog, and the pause gives it time to appear before
            // xdotool types into it.
            flux.send("avatar");
            Thread.sleep(2000);
            xdotool("key", "ctrl+l");
            xdotool("type", red.toString());
            xdotool("key", "Return");
            // The centre of the avatar canvas must turn red, and the settings file must then hold
            // the avatar's image data.
            flux.await("pixel", "RGB {255, 0, 0}", 5000);
            assertTrue(settings().contains("\"avatar\":{\"data\":\"iVBOR"), settings());
        }
    }
}
