/*
 * Receives a line's volume after every setVolume call, whether the value was accepted or not.
 */
package at.lineapp.lineapplib.audio;

public interface AudioVolumeChangedListener {
	public void onVolumeChanged(float value);
}
