/*
 * Plays PCM audio through a Java Sound output line that the constructor opens and starts with the
 * config's rate, sample size and channels, signed and little-endian. play writes whole chunks,
 * onVolumeChanged maps a volume onto the master gain when the line offers one, and flush discards
 * queued output.
 */
package at.lineapp.lineapplib.audio.java;

import at.lineapp.lineapplib.audio.AudioConfig;
import at.lineapp.lineapplib.audio.soundcard.AudioPlayer;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

public class JavaAudioPlayer extends AudioPlayer {

    private SourceDataLine line;
    private AudioFormat format;
    private FloatControl volumeControl;
    private int bufferSize;

    public JavaAudioPlayer(AudioConfig config) {
        super(config);

        format = new AudioFormat(config.frequency(), config.bitsPerSample(), config.channels(),true, false);
        try {
            bufferSize = config.bufferSize();
            line = AudioSystem.getSourceDataLine(format);
            line.open();
            line.start();

            if(line.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
                volumeControl = (FloatControl) line.getControl(FloatControl.Type.MASTER_GAIN);
            }

        } catch (LineUnavailableException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void play(byte[] bytes) {
        // Writes only when more than bufferSize bytes are free, so write does not block; otherwise
        // the chunk is dropped. If no line could be obtained, line stays null and play and flush
        // do nothing.
        if(line != null && line.available()>bufferSize) {
            line.write(bytes, 0, bytes.length);
        }
    }

    @Override
    public void onVolumeChanged(float volume) {
        if (volumeControl != null) {
            // Linear map of a volume in 0..1 onto the gain range; with a minimum of -80 and a
            // maximum of 6, volume 0.5 gives -37.
            volumeControl.setValue(volumeControl.getMinimum() + (volume * (volumeControl.getMaximum() - volumeControl.getMinimum())));
        }
    }

    @Override
    public void flush() {
        if(line != null)
            line.flush();
    }
}
