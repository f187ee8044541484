/*
 * Gives the base audio config a fixed AudioFormat(48000, 16, 1) and STREAM mode, so every instance
 * carries the same settings.
 */
package at.lineapp.desktop.audio;

import at.lineapp.lineapplib.audio.AudioConfig;
import at.lineapp.lineapplib.audio.AudioFormat;

public class DesktopAudioConfig extends AudioConfig {

    public DesktopAudioConfig() {
        super(new AudioFormat(48000, 16, 1), Mode.STREAM);
    }
}
