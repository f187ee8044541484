/*
 * Java Sound setup: a JavaAudioRecorder on the same config, the given behaviour, and
 * JavaAudioPlayer as the class that newPlayer instantiates.
 */
package at.lineapp.lineapplib.audio.java;

import at.lineapp.lineapplib.audio.AudioConfig;
import at.lineapp.lineapplib.audio.MediaPlayer;
import at.lineapp.lineapplib.audio.behaviours.AudioControlBehaviour;

public class JavaMediaPlayer extends MediaPlayer {

	public JavaMediaPlayer(AudioConfig config, AudioControlBehaviour behaviour) {
		super(config, new JavaAudioRecorder(config), behaviour, JavaAudioPlayer.class);
	}

}
