/*
 * Base for audio output: holds the config, takes raw byte chunks in play, discards queued output
 * in flush, and reacts to volume changes.
 */
package at.lineapp.lineapplib.audio.soundcard;

import at.lineapp.lineapplib.audio.AudioConfig;
import at.lineapp.lineapplib.audio.AudioVolumeChangedListener;

public abstract class AudioPlayer implements AudioVolumeChangedListener {
	protected AudioConfig config;

	public AudioPlayer(AudioConfig config) {
		this.config = config;
	}

	public abstract void play(byte[] bytes);
	public abstract void flush();
}
