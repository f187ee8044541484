package at.lineapp.lineapplib.audio;

/**
 * This class defines a PCM audio format.
 */
public class AudioFormat {

	private int sampleRate;
	private int channels;
	private int bitsPerSample;
	private int framesize;
	private int jitterSize;

	/**
	 * Frame size and jitter size both default to 20. bufferSize treats the frame size as
	 * milliseconds.
	 */
	public AudioFormat(int sampleRate, int bitsPerSample, int channels) {
		this(sampleRate, bitsPerSample, channels, 20, 20);
	}

	private AudioFormat(int sampleRate, int bitsPerSample, int channels, int framesize, int jitterSize) {
		this.sampleRate = sampleRate;
		this.bitsPerSample = bitsPerSample;
		this.channels = channels;
		this.framesize = framesize;
		this.jitterSize = jitterSize;
	}

	/**
	 * 
	 * @return The sample rate [frames/second] of the audio stream.
	 */
	public int sampleRate() {
		return sampleRate;
	}

	/**
	 * 
	 * @return The bits per sample of the audio stream.
	 */
	public int bitsPerSample() {
		return bitsPerSample;
	}

	/**
	 * 
	 * @return Number of channels within the audio stream.
	 */
	public int channels() {
		return channels;
	}

	public int framesize() {
		return framesize;
	}

	public int jittersize() {
		return jitterSize;
	}

	public int bufferSize() {
		return bufferSize(sampleRate);
	}

	/**
	 * Returns the size in bytes of one frame at the given sample rate.
	 */
	public int bufferSize(int rate) {
		// This uses integer math. 48000 Hz, 16 bits, 2 channels and 20 ms give 2 * 2 * 48 * 20 =
		// 3840 bytes. Rates under 1000 give 0, and 44100 counts as 44 per millisecond.
		return channels * (bitsPerSample / 8) * (rate / 1000) * framesize;
	}
}
