/*
 * Starts an AudioReceiver thread on a player that discards everything. It then checks that close()
 * lets the thread end within two seconds.
 */
package at.lineapp.lineapplib.audio;

import static org.junit.jupiter.api.Assertions.assertFalse;

import at.lineapp.lineapplib.audio.soundcard.AudioPlayer;

import org.junit.jupiter.api.Test;

/** The receiving end of an audio line */
class AudioReceiverTest {

	@Test
	void closingTheLineEndsTheReceiver() throws Exception {
		AudioConfig config = new AudioConfig(new AudioFormat(48000, 16, 1), AudioConfig.Mode.STREAM);
		AudioReceiver receiver = new AudioReceiver(new AudioPlayer(config) {
			@Override public void play(byte[] bytes) { }
			@Override public void flush() { }
			@Override public void onVolumeChanged(float volume) { }
		}, config);
		receiver.init();
		receiver.start();
		// Lets the receiver thread get running before it is closed.
		Thread.sleep(500);

		receiver.close();
		receiver.join(2000);
		assertFalse(receiver.isAlive());
	}
}
