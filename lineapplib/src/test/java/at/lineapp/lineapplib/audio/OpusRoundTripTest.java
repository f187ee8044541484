/*
 * Passes a 440 Hz sine frame by frame through AudioSenderWrapper and AudioReceiverWrapper,
 * checking each encoded length and decoded sample count. After the first frames it checks the
 * tone's zero-crossing rate and peak. It also decodes a null packet, and checks that the library
 * still loads when the first library path entry does not exist.
 */
package at.lineapp.lineapplib.audio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

/** Encodes a 440 Hz sine through the native Opus library and decodes it again. */
class OpusRoundTripTest {

	@Test
	void sineSurvivesEncodeAndDecode() {
		AudioConfig config = new AudioConfig(new AudioFormat(48000, 16, 1), AudioConfig.Mode.STREAM);
		AudioSenderWrapper sender = new AudioSenderWrapper(config.path());
		sender.create(config.frequency(), config.channels(), config.mode());
		AudioReceiverWrapper receiver = new AudioReceiverWrapper(config.path());
		receiver.create(config.frequency(), config.channels());

		int frameBytes = config.bufferSize(); // 20 ms = 960 samples = 1920 bytes
		int frames = 10;
		// 10 frames × 1920 bytes / 2 = 9600 samples, stored little-endian like the PCM input.
		short[] decoded = new short[frames * frameBytes / 2];
		int t = 0;
		for (int f = 0; f < frames; f++) {
			byte[] pcm = new byte[frameBytes];
			for (int i = 0; i < frameBytes / 2; i++, t++) {
				short s = (short) (10000 * Math.sin(2 * Math.PI * 440 * t / 48000.0));
				pcm[2 * i] = (byte) s;
				pcm[2 * i + 1] = (byte) (s >> 8);
			}
			// As large as the PCM frame; encode returns the used length, and a value of 0 or below
			// fails the test.
			byte[] encoded = new byte[frameBytes];
			int length = sender.encode(pcm, encoded);
			assertTrue(length > 0, "encode failed: " + length);

			// Trimmed to the encoded length so the decoder sees only the packet bytes.
			byte[] packet = java.util.Arrays.copyOf(encoded, length);
			int numSamples = receiver.getNumberOfSamples(packet);
			assertEquals(960, numSamples);
			byte[] out = new byte[numSamples << 1];
			assertEquals(numSamples, receiver.decode(packet, out, numSamples, 0));
			for (int i = 0; i < numSamples; i++) {
				decoded[f * numSamples + i] = (short) ((out[2 * i] & 0xff) | (out[2 * i + 1] << 8));
			}
		}

		// skip the first frames (codec delay / warm-up), then count zero crossings
		int from = 3 * 960, crossings = 0, peak = 0;
		for (int i = from + 1; i < decoded.length; i++) {
			if ((decoded[i - 1] < 0) != (decoded[i] < 0)) crossings++;
			peak = Math.max(peak, Math.abs(decoded[i]));
		}
		// 9600 − 2880 = 6720 samples = 0.14 s, so expected = 2 × 440 × 0.14 = 123.2 crossings,
		// with a tolerance of 4.
		double seconds = (decoded.length - from) / 48000.0;
		double expected = 2 * 440 * seconds; // two crossings per period
		assertTrue(Math.abs(crossings - expected) <= 4, "crossings " + crossings + " expected ~" + expected);
		assertTrue(peak > 5000, "decoded sine is too quiet: peak " + peak);

		// lost packet: concealment still delivers a full frame
		byte[] lost = new byte[960 << 1];
		// A null packet asks the decoder to conceal one lost frame of 960 samples.
		assertEquals(960, receiver.decode(null, lost, 960, 0));

		sender.destroy();
		receiver.destroy();
	}

	@Test
	void libraryIsLoadedFromTheFolderOfTheLibraryPathThatHoldsIt() {
		String path = System.getProperty("java.library.path");
		// The loader must search past the nonexistent first entry. The test passes when create
		// returns without throwing.
		System.setProperty("java.library.path", "/nonexistent" + File.pathSeparator + path);
		try {
			AudioConfig config = new AudioConfig(new AudioFormat(48000, 16, 1), AudioConfig.Mode.STREAM);
			new AudioSenderWrapper(config.path()).create(config.frequency(), config.channels(), config.mode());
		} finally {
			// Restores the property so later tests see the original path.
			System.setProperty("java.library.path", path);
		}
	}
}
