/*
 * Wraps a native Opus decoder held as a long handle and loads the codec library on construction.
 * The handle moves from not created to created to destroyed, and decode and sample counting refuse
 * to work outside the created state. AudioReceiver creates it in init, counts and decodes each
 * payload, and destroys it on close.
 */
package at.lineapp.lineapplib.audio;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AudioReceiverWrapper {

	private static final Logger logger = LoggerFactory.getLogger(AudioReceiverWrapper.class);
	public static final int OPUS_APPLICATION_RESTRICTED_LOWDELAY = 2;
	static final class State {
		public static final int NOT_CREATED = 1;
		public static final int CREATED = 2;
		public static final int DESTROYED = 3;
	}

	private int state = State.NOT_CREATED;

	private long decoder;
	private int frequency;
	
	public AudioReceiverWrapper(String path) {
		// The JVM ignores a repeated load of the same library in one class loader, so every
		// wrapper instance can make this call.
		if(path.equals(AudioConfig.libName))
			System.loadLibrary(path);
		else	
			System.load(path);
	}
	
	public void create(int frequency, int channels) throws IllegalStateException, IllegalArgumentException {
		// Any state other than not created throws, so a destroyed decoder cannot be created again
		// on the same instance.
		if (state != State.NOT_CREATED) {
			throw new IllegalStateException("already created");
		}

		this.frequency = frequency;
		this.decoder = createOpusDecoder(frequency, channels);
		this.state = State.CREATED;
	}

	/**
	 * Returns -10 when not created, -1 for a null buffer or a zero handle, and otherwise the
	 * native result. A null packet takes the lost-packet path, whose result is not logged.
	 */
	public synchronized int decode(byte[] packet, byte[] buffer, int numberOfSamples, int isBroken) {
		if (state != State.CREATED) {
			return -10;
		}

		if (buffer == null || decoder == 0) {
			return -1;
		}

		int ret = 0;
		if (packet == null) {
			ret = decodeLostOpusDecoder(decoder, buffer, buffer.length, numberOfSamples, isBroken);
		} else {
			ret = decodeOpusDecoder(decoder, packet, packet.length, buffer, buffer.length, numberOfSamples, isBroken);

			if (ret <= 0) {
				switch (ret) {
				case -1:
					logger.error("OPUS_BAD_ARG");
					break;
				case -2:
					logger.error("OPUS_BUFFER_TOO_SMALL");
					break;
				case -3:
					logger.error("OPUS_INTERNAL_ERROR");
					break;
				case -4:
					logger.error("OPUS_INVALID_PACKET");
					break;
				case -5:
					logger.error("OPUS_UNIMPLEMENTED");
					break;
				case -6:
					logger.error("OPUS_INVALID_STATE");
					break;
				case -7:
					logger.error("OPUS_ALLOC_FAIL");
					break;
				// A return of 0 also lands here and is logged as UNKNOWN.
				default:
					logger.error("UNKNOWN");
					break;
				}
			}
		}

		return ret;
	}

	public synchronized void destroy() {
		if (state != State.CREATED) {
			return;
		}

		try {
			destroyOpusDecoder(decoder);
			decoder = 0;
			state = State.DESTROYED;
		} catch (Exception e) {
			logger.error("error on destroyOpusDecoder " + e);
		}
	}

	/**
	 * Returns -1 unless created, and packet must not be null, since its length is read.
	 */
	public int getNumberOfSamples(byte[] packet) {
		if (state != State.CREATED) {
			return -1;
		}

		return getNumberOfSamples(packet, packet.length, frequency);
	}

	private native long createOpusDecoder(int frequency, int channels);

	private native void destroyOpusDecoder(long decoder);

	private native int decodeOpusDecoder(long decoder, byte[] packet, int packetLength, byte[] buffer,
			int bufferLength, int numberOfSamples, int isBroken);

	private native int getNumberOfSamples(byte[] packet, int packetLength, int frequency);

	private native int decodeLostOpusDecoder(long decoder, byte[] buffer, int bufferLength, int numberOfSamples, int isBroken);
}
