/*
 * Desktop audio-control behaviour whose enableSendingAudio always returns true.
 */
package at.lineapp.desktop.audio.behaviours;

import at.lineapp.lineapplib.audio.behaviours.AudioControlBehaviour;

public class DesktopAudioControlBehaviour extends AudioControlBehaviour {
    @Override
    public boolean enableSendingAudio() {
        return true;
    }
}
