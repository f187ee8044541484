/*
 * Listener with separate callbacks for activation and deactivation.
 */
package at.lineapp.lineapplib.audio;

public interface IVoiceActivationListener {
	void activate();
	void deactivate();
}
