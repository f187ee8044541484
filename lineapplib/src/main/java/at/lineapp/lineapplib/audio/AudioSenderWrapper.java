/*
 * Wraps a native Opus encoder held as a long handle and loads the codec library on construction.
 * AudioSender creates it with the frequency, channels and mode, then calls encode for each frame.
 * Complexity and expected packet loss can be tuned only while the encoder is created.
 */
package at.lineapp.lineapplib.audio;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AudioSenderWrapper {

	private static Logger logger = LoggerFactory.getLogger(AudioSenderWrapper.class);

	static final class State {
		public static final int NOT_CREATED = 1;
		public static final int CREATED = 2;
		public static final int DESTROYED = 3;
	}

	private int state = State.NOT_CREATED;

	private long encoder;
	
	public AudioSenderWrapper(String path) {
		if(path.equals(AudioConfig.libName))
			System.loadLibrary(path);
		else	
			System.load(path);
	}

	public void create(int frequency, int channels, int mode) throws IllegalArgumentException, IllegalStateException {
		// Only the created state throws, so after destroy the same instance can create a new
		// encoder.
		if (state == State.CREATED) {
			throw new IllegalStateException("create already called before");
		}

		this.encoder = createOpusEncoder(frequency, channels, mode);
		this.state = State.CREATED;
	}

	/**
	 * Returns -10 when not created, -1 for null arrays or a zero handle, and otherwise the encoded
	 * length, with result.length as the output limit.
	 */
	public synchronized int encode(byte[] buffer, byte[] result) {
		if (state != State.CREATED) {
			return -10;
		}

		if (buffer == null || result == null || encoder == 0) {
			return -1;
		}
		
		int length = encodeOpusEncoder(encoder, buffer, buffer.length, result, result.length);

		if (length <= 0) {
			switch (length) {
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
			// A length of 0 falls through to here and is logged as UNKNOWN, while the caller still
			// receives 0.
			default:
				logger.error("UNKNOWN");
				break;
			}
		}

		return length;
	}

	public synchronized void destroy() {
		if (state != State.CREATED) {
			return;
		}

		try {
			destroyOpusEncoder(encoder);
			encoder = 0;
			state = State.DESTROYED;
		} catch (Exception e) {
			logger.error("error while destroing opusEncoder");
		}
	}

	public void setExpectedPacketLoss(int percent) {
		if (state == State.CREATED) {
			// The return value of the native call is logged as it is, without being checked.
			logger.info("setting packet loss: " + setPacketLossPercOpusEncoder(encoder, percent));

			logger.info("packet loss set to " + percent);
		}
	}

	private native long createOpusEncoder(int frequency, int channels, int mode);

	private native void destroyOpusEncoder(long encoder);

	private native int encodeOpusEncoder(long encoder, byte[] buffer, int inBufferLength, byte[] result, int outBufferLength);

	private native void setComplexityOpusEncoder(long encoder, int complexity);

	private native int getComplexityOpusEncoder(long encoder);

	private native int setPacketLossPercOpusEncoder(long encoder, int packetLoss);

	/**
	 * Does nothing unless created, and getComplexity reports -1 in that case.
	 */
	public void setComplexity(int complexity) {
		if (state == State.CREATED) {
			setComplexityOpusEncoder(encoder, complexity);
		}
	}

	public int getComplexity() {
		if (state == State.CREATED) {
			return getComplexityOpusEncoder(encoder);
		} else {
			return -1;
		}
	}

}
