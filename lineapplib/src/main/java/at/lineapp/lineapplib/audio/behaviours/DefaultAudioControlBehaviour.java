/*
 * Permits sending: enableSendingAudio returns true on every call.
 */
package at.lineapp.lineapplib.audio.behaviours;

public class DefaultAudioControlBehaviour extends AudioControlBehaviour {
	@Override
	public boolean enableSendingAudio() {
		return true;
	}
}
