/*
 * Wraps a native Opus decoder reached through JNI. The native library is loaded once when the
 * class initialises. create makes the native decoder and keeps its handle; decode and
 * getNumberOfSamples use that handle, and destroy frees it. A state field enforces the order NONE,
 * CREATED, DESTROYED, and calls made outside CREATED return error values without touching native
 * code. Results from decoding received packets pass through printOpusError, which logs Opus error
 * codes and returns them unchanged.
 */
package at.lineapp.desktop.audio.opus;

import at.lineapp.desktop.audio.DesktopAudioConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OpusDecoderWrapper {

    public static final int OPUS_APPLICATION_RESTRICTED_LOWDELAY = 2;
    private static final Logger log = LoggerFactory.getLogger(OpusDecoderWrapper.class);

    static {
        // Runs before any native method can be called; the library path comes from a fresh
        // DesktopAudioConfig.
        System.load(new DesktopAudioConfig().path());
    }

    /**
     * Moves only forward, so a second create throws even after destroy; a new wrapper is needed
     * instead.
     */
    private State state = State.NONE;
    /**
     * Native decoder handle; zero means there is none, and decode rejects it.
     */
    private long reference;
    /**
     * Sample rate given to create, reused by getNumberOfSamples.
     */
    private int Fs;

    public void create(int Fs, int channels) throws IllegalStateException, IllegalArgumentException {
        if (state != State.NONE) {
            throw new IllegalStateException("already created");
        }
        this.Fs = Fs;
        reference = createOpusDecoder(Fs, channels);
        state = State.CREATED;
    }

    public synchronized int decode(byte[] in, byte[] out, int packetSize, int fec) {
        if (state != State.CREATED) {
            // -10 is not among the codes -1 to -7 named in printOpusError, so it stands apart from
            // decoder errors.
            return -10;
        }

        if (out == null || reference == 0) {
            return -1;
        }

        // A null input marks a lost packet: the native decoder fills out without input data, and
        // that result is returned without logging.
        if (in == null)
            return decodeLostOpusDecoder(reference, out, out.length, packetSize, fec);
        else {
            int result = decodeOpusDecoder(reference, in, in.length, out, out.length, packetSize, fec);
            return printOpusError(result);
        }
    }

    /**
     * Does nothing unless CREATED. If the native call throws, the error is logged and state and
     * reference keep their values, so destroy can be called again.
     */
    public synchronized void destroy() {
        if (state != State.CREATED) {
            return;
        }
        try {
            destroyOpusDecoder(reference);
            reference = 0;
            state = State.DESTROYED;
        } catch (Exception e) {
            log.error("error on destroyOpusDecoder " + e);
        }
    }

    /**
     * Returns -1 before create or after destroy; otherwise it asks the native side, passing the
     * stored Fs.
     */
    public int getNumberOfSamples(byte[] in) {
        if (state != State.CREATED) {
            return -1;
        }
        return getNumberOfSamples(in, in.length, Fs);
    }

    /**
     * Positive counts pass straight through; zero and negative values are logged by name, or as
     * UNKNOWN, and returned unchanged.
     */
    private int printOpusError(int num) {
        log.debug("num: " + num);
        if (num > 0) {
            return num;
        }
        switch (num) {
            case -1:
                log.error("OPUS_BAD_ARG");
                break;
            case -2:
                log.error("OPUS_BUFFER_TOO_SMALL");
                break;
            case -3:
                log.error("OPUS_INTERNAL_ERROR");
                break;
            case -4:
                log.error("OPUS_INVALID_PACKET");
                break;
            case -5:
                log.error("OPUS_UNIMPLEMENTED");
                break;
            case -6:
                log.error("OPUS_INVALID_STATE");
                break;
            case -7:
                log.error("OPUS_ALLOC_FAIL");
                break;
            default:
                log.error("UNKNOWN");
                break;
        }

        return num;
    }

    /**
     * Native entry points from the library loaded in the static block; all but createOpusDecoder
     * and getNumberOfSamples take the handle that create stores.
     */
    private native int decodeLostOpusDecoder(long reference, byte[] out, int outlen, int packet_size, int fec);

    private native long createOpusDecoder(int Fs, int channels);

    private native int initOpusDecoder(long objRef, int Fs, int channels);

    private native void destroyOpusDecoder(long objRef);

    private native int decodeOpusDecoder(long objRef, byte[] in, int inlen, byte[] out, int outlen, int packet_size, int fec);

    private native int getNumberOfSamples(byte[] in, int inlen, int Fs);

    private enum State {
        NONE,
        CREATED,
        DESTROYED
    }
}
