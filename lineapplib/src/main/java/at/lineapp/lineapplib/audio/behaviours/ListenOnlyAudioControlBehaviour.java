/*
 * Forbids sending: enableSendingAudio returns false on every call.
 */
package at.lineapp.lineapplib.audio.behaviours;

public class ListenOnlyAudioControlBehaviour extends AudioControlBehaviour {
	@Override
	public boolean enableSendingAudio() {
		return false;
	}
}
