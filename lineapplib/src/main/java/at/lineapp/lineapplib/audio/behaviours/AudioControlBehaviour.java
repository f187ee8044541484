/*
 * Decides whether captured audio may be sent, answered by each subclass.
 */
package at.lineapp.lineapplib.audio.behaviours;

public abstract class AudioControlBehaviour {
	public abstract boolean enableSendingAudio();
}
