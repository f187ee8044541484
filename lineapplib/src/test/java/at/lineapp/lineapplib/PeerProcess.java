package at.lineapp.lineapplib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: starts a peer (a main class answering commands on stdin) in its own JVM on the sound card stand-in. Its capture is a named pipe fed in
 * real time with a tone (or silence), as the stand-in keeps no clock; its playback goes into a file.
 */
public class PeerProcess implements AutoCloseable {

    private final Process process;
    private final PrintWriter commands;
    private final BlockingQueue<String> replies = new LinkedBlockingQueue<>();
    private volatile boolean feeding = true;
    final String port;
    final String uuid;
    final Path playback;

    PeerProcess(String name, int toneHz, Path dir) throws Exception {
        this(name, toneHz, dir, Peer.class.getName(), name);
    }

    /** @param command the JVM options, main class and arguments of the peer, which prints READY when it is up */
    public PeerProcess(String name, int toneHz, Path dir, String... command) throws Exception {
        Path capture = dir.resolve(name + ".in");
        playback = dir.resolve(name + ".out");
        new ProcessBuilder("mkfifo", capture.toString()).start().waitFor();
        startDaemon(() -> feed(capture, toneHz));
        List<String> javaCommand = new ArrayList<>(List.of(
                Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"),
                "-Djava.library.path=" + System.getProperty("java.library.path")));
        javaCommand.addAll(List.of(command));
        ProcessBuilder builder = new ProcessBuilder(javaCommand);
        builder.environment().put("ALSA_CONFIG_PATH", new File("../stubs/alsa/asound.conf").getAbsolutePath());
        builder.environment().put("FLUX_CAPTURE", capture.toString());
        builder.environment().put("FLUX_PLAYBACK", playback.toString());
        builder.redirectError(new File("target/peer-" + name + ".log"));
        process = builder.start();
        commands = new PrintWriter(process.getOutputStream(), true);
        startDaemon(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = in.readLine()) != null; ) replies.add(line);
            } catch (IOException ignored) {
            }
        });
        String[] ready = (reply("READY") + " - -").split(" ");
        port = ready[1];
        uuid = ready[2];
    }

    private static void startDaemon(Runnable task) {
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        thread.start();
    }

    /** writes 20 ms frames of 16-bit mono PCM at 48 kHz in real time, reopening the pipe when the reader closed it */
    private void feed(Path capture, int toneHz) {
        byte[] frame = new byte[1920];
        long sample = 0;
        long start = System.nanoTime();
        while (feeding) {
            try (OutputStream out = new FileOutputStream(capture.toFile())) {
                while (feeding) {
                    for (int i = 0; i < frame.length; i += 2, sample++) {
                        short value = (short) (10000 * Math.sin(2 * Math.PI * toneHz * sample / 48000.0));
                        frame[i] = (byte) value;
                        frame[i + 1] = (byte) (value >> 8);
                    }
                    out.write(frame);
                    long wait = start + sample * 1000000000L / 48000 - System.nanoTime();
                    if (wait > 0) Thread.sleep(wait / 1000000, (int) (wait % 1000000));
                }
            } catch (IOException | InterruptedException e) {
            }
        }
    }

    /** the samples played since the given byte offset of the playback file */
    private short[] played(long fromByte) throws IOException {
        byte[] bytes = Files.readAllBytes(playback);
        int from = (int) Math.min(fromByte, bytes.length) & ~1;
        short[] samples = new short[(bytes.length - from) / 2];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (short) ((bytes[from + 2 * i] & 0xff) | (bytes[from + 2 * i + 1] << 8));
        }
        return samples;
    }

    /** waits for the playback to settle, then takes the last second it played */
    public short[] lastSecond() throws Exception {
        Thread.sleep(3000);
        return played(Files.size(playback) - 96000);
    }

    /** asserts that the last second played is the tone, and returns its loudness */
    public double assertHearsTone(int hz) throws Exception {
        short[] samples = lastSecond();
        assertTrue(rms(samples) > 1000, "too quiet: " + rms(samples));
        int crossings = 0;
        for (int i = 1; i < samples.length; i++) {
            if ((samples[i - 1] < 0) != (samples[i] < 0)) crossings++;
        }
        assertEquals(hz, crossings / 2.0 * 48000 / samples.length, hz * 0.05);
        return rms(samples);
    }

    /** asserts that nothing audible is played once the playback settled */
    public void assertHearsSilence() throws Exception {
        Thread.sleep(1500);
        long from = Files.size(playback);
        Thread.sleep(1500);
        assertTrue(rms(played(from)) < 100, "heard " + rms(played(from)));
    }

    public static double rms(short[] samples) {
        double sum = 0;
        for (short sample : samples) sum += (double) sample * sample;
        return Math.sqrt(sum / Math.max(1, samples.length));
    }

    public void send(String command) {
        commands.println(command);
    }

    public String ask(String command, String prefix) throws Exception {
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
        return await("status", expected, timeoutMillis);
    }

    /** repeats the command until its reply (the line starting with the command's first word in capitals) contains the expected text */
    public String await(String command, String expected, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        String reply;
        do {
            reply = ask(command, command.split(" ")[0].toUpperCase());
            if (reply.contains(expected)) return reply;
            Thread.sleep(200);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("expected '" + expected + "' from " + command + ", last reply: " + reply);
    }

    /** @return whether the peer ended by itself within the time */
    public boolean endsWithin(long millis) throws InterruptedException {
        return process.waitFor(millis, TimeUnit.MILLISECONDS);
    }

    public int exitValue() {
        return process.exitValue();
    }

    @Override
    public void close() throws Exception {
        feeding = false;
        process.destroy();
        process.waitFor(10, TimeUnit.SECONDS);
    }
}
