/*
 * Callback fired with the AudioLine whose sending state has just changed.
 */
package at.lineapp.lineapplib.audio;

public interface AudioStateChangedListener {
	void onAudioStateChanged(AudioLine l);
}
