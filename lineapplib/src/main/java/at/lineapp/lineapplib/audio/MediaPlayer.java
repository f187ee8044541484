/*
 * Bundles the audio settings, the recorder, the send-control behaviour and the player type that
 * make up one audio setup, and builds players from that type on demand with the shared config.
 */
package at.lineapp.lineapplib.audio;

import at.lineapp.lineapplib.audio.behaviours.AudioControlBehaviour;
import at.lineapp.lineapplib.audio.soundcard.AudioPlayer;
import at.lineapp.lineapplib.audio.soundcard.AudioRecorder;

import java.lang.reflect.InvocationTargetException;

public abstract class MediaPlayer {
	private AudioRecorder soundcard;
	private AudioControlBehaviour audioControl;
	private AudioConfig config;
	private Class<? extends AudioPlayer> playerClass;

	public MediaPlayer(AudioConfig config, AudioRecorder soundcard, AudioControlBehaviour behaviour,
					   Class<? extends AudioPlayer> playerClass) {
		this.config = config;
		this.soundcard = soundcard;
		this.playerClass = playerClass;
		this.audioControl = behaviour;
	}

	public AudioConfig config() {
		return config;
	}

	public AudioRecorder soundcard() {
		return soundcard;
	}

	public AudioControlBehaviour audioControl() {
		return audioControl;
	}

	public AudioPlayer newPlayer() {
		try {
			// Needs a public constructor taking only AudioConfig, and each call makes a separate
			// player; on any reflection failure the trace is printed and null is returned, so
			// callers must check for null.
			return playerClass.getDeclaredConstructor(AudioConfig.class).newInstance(config);
		} catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException
				| NoSuchMethodException | SecurityException e) {
			e.printStackTrace();
			return null;
		}
	}
}
