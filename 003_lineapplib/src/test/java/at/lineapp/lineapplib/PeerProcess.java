package at.lineapp.lineapplib;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: starts a {@link Peer} in its own JVM, on the sound card stand-in with its own capture and playback files
 */
class PeerProcess implements AutoCloseable {

    private final Process process;
    private final PrintWriter commands;
    private final BlockingQueue<String> replies = new LinkedBlockingQueue<>();
    final String port;
    final String uuid;

    PeerProcess(String name, Path capture, Path playback) throws Exception {
        ProcessBuilder builder = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"),
                "-Djava.library.path=" + System.getProperty("java.library.path"),
                Peer.class.getName(), name);
        builder.environment().put("ALSA_CONFIG_PATH", new File("../stubs/alsa/asound.conf").getAbsolutePath());
        if (capture != null) builder.environment().put("FLUX_CAPTURE", capture.toString());
        if (playback != null) builder.environment().put("FLUX_PLAYBACK", playback.toString());
        builder.redirectError(new File("target/peer-" + name + ".log"));
        process = builder.start();
        commands = new PrintWriter(process.getOutputStream(), true);
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = in.readLine()) != null; ) replies.add(line);
            } catch (IOException ignored) {
            }
        });
        reader.setDaemon(true);
        reader.start();
        String[] ready = reply("READY").split(" ");
        port = ready[1];
        uuid = ready[2];
    }

    void send(String command) {
        commands.println(command);
    }

    String ask(String command, String prefix) throws Exception {
        send(command);
        return reply(prefix);
    }

    private String reply(String prefix) throws Exception {
        for (String line; (line = replies.poll(30, TimeUnit.SECONDS)) != null; ) {
            if (line.startsWith(prefix)) return line;
        }
        throw new AssertionError("no " + prefix + " from peer");
    }

    /** polls the peer's first client until its status line contains the expected text */
    String awaitStatus(String expected, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        String status;
        do {
            status = ask("status", "STATUS");
            if (status.contains(expected)) return status;
            Thread.sleep(200);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("expected '" + expected + "', last status: " + status);
    }

    @Override
    public void close() throws Exception {
        process.destroy();
        process.waitFor(10, TimeUnit.SECONDS);
    }
}
