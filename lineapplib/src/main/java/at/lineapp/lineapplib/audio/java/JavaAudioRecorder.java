/*
 * Captures PCM from a Java Sound input line for AudioRecorder. initRecord opens and starts the
 * line, which must happen before the record thread calls readCallback; readCallback forwards each
 * full buffer to put.
 */
package at.lineapp.lineapplib.audio.java;

import at.lineapp.lineapplib.audio.AudioConfig;
import at.lineapp.lineapplib.audio.soundcard.AudioRecorder;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.TargetDataLine;

public class JavaAudioRecorder extends AudioRecorder {

    private AudioFormat format;
    private TargetDataLine line;

    public JavaAudioRecorder(AudioConfig config) {
        super(config);
    }

    public static Mixer.Info getMixerInfo() {
        Mixer.Info[] mixerInfo = AudioSystem.getMixerInfo();

        // Returns the first mixer the system lists; an empty list throws
        // ArrayIndexOutOfBoundsException.
        return(mixerInfo[0]);
    }

    @Override
    public void initRecord() {
        format = new AudioFormat(config().frequency(), config().bitsPerSample(), config().channels(),
                true, false);
        try {
            line = AudioSystem.getTargetDataLine(format);
            line.open();
            line.start();
        } catch (LineUnavailableException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int readCallback(byte[] buffer, float[] samples) {
        // Reads only when more than a buffer's worth is waiting, so read returns at once; with a
        // 1024-byte buffer, exactly 1024 available bytes still yield 0.
        if(line.available()>buffer.length) {
            int read = line.read(buffer, 0, buffer.length);
            if (read == buffer.length)
                put(buffer.length, buffer);
            return read;
        }
        return 0;
    }
}
