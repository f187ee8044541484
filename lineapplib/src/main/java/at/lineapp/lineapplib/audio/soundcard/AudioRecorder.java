/*
 * Drives audio capture on two background threads. RecordThread calls the subclass's initRecord
 * once, then loops on readCallback; there subclasses fill the byte buffer and pass full buffers to
 * put, which hands them to the AudioSender. Each read is turned into floats to track a decaying
 * peak level. LevelThread posts that level to AudioBus as an InputLevelChangedEvent every 100 ms.
 * start starts or recreates both threads, and stop interrupts them.
 */
package at.lineapp.lineapplib.audio.soundcard;

import at.lineapp.lineapplib.audio.AudioConfig;
import at.lineapp.lineapplib.audio.AudioSender;
import at.lineapp.lineapplib.bus.AudioBus;
import at.lineapp.lineapplib.events.InputLevelChangedEvent;

public abstract class AudioRecorder {
    private AudioConfig config;
    private AudioSender sender;
    private RecordThread recordThread;
    private LevelThread levelThread;

    abstract class AudioThread extends Thread {
        protected int bufferSize;
        protected boolean running = false;

        public AudioThread(int bufferSize) {
            super();
            this.bufferSize = bufferSize;
        }

        public abstract void setup();

        @Override
        public void run() {
            super.run();
            // setup runs on the new thread, before running is set and process begins, so
            // initialisation stays off the caller's thread.
            setup();
            running = true;
            process();
        }

        public abstract void process();
    }


    final class RecordThread extends AudioThread {
        private AudioRecorder recorder;
        private float level=0;

        public RecordThread(int bufferSize) {
            super(bufferSize);
            recorder = AudioRecorder.this;
        }

        @Override
        public final void setup() {
            recorder.initRecord();
        }

        public final float getLevel()
        {
            return level;
        }

        @Override
        public final void process() {
            byte[] recData = new byte[bufferSize];
            // Two bytes per 16-bit sample, so half as many floats as bytes.
            float samples[] = new float[bufferSize / 2];
            while (running && !isInterrupted()) {
                short s=0;

                int read = recorder.readCallback(recData, samples);


                if (read != 0) {
                    // 16-bit little-endian PCM to floats in [-1, 1)
                    for (int j = 0, i = 0; j < read; j++) {
                        // Each pass consumes two bytes, because j also advances inside the body.
                        // The low byte is masked to stay unsigned while the high byte keeps its
                        // sign, so 0x00, 0x80 gives -32768, which is -1.0.
                        s = 0;
                        s |= recData[j++] & 0xff;
                        s |= recData[j] << 8;

                        samples[i++] = s / 32768.0f;
                    }

                    float peak = 0, sum = 0;
                    for (float f : samples) {
                        float abs = Math.abs(f);
                        if (abs > peak) {
                            peak = abs;
                        }
                        sum += f * f;
                    }
                    float rms = (float) Math.sqrt(sum / samples.length);

                    // Peak level with gradual decay
                    if (level > peak) {
                        // The level falls by an eighth per buffer while it is louder than the new
                        // peak, so 0.8 with a peak of 0.2 becomes 0.7; any higher peak replaces it
                        // at once.
                        level = ( level * 0.875f );
                    } else {
                        level = peak;
                    }
                }
            }
        }
    }

    final class LevelThread extends Thread {
        private int interval;
        private AudioRecorder recorder;

        public LevelThread(int interval) {
            super();
            this.interval = interval;
            recorder = AudioRecorder.this;
        }

        @Override
        public final void run() {
            while (!isInterrupted()) {
                try {
                    Thread.sleep(interval);
                    // recordThread is read afresh each time, so after start replaces it, the new
                    // thread's level is posted.
                    AudioBus.instance().post(new InputLevelChangedEvent(recorder.recordThread.getLevel()));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // sleep clears the interrupt flag when it throws, so the flag is set again to
                    // end the loop.
                    interrupt();
                }
            }
        }
    }

    public abstract void initRecord();

    public abstract int readCallback(byte[] buffer, float[] samples);

    public AudioRecorder(AudioConfig config) {
        this.config = config;
        // config must be assigned first, since getBufferSize reads it.
        this.recordThread = new RecordThread(getBufferSize());
        this.levelThread = new LevelThread(100);
    }

    public AudioConfig config() {
        return config;
    }

    public void setAudioSender(AudioSender sender) {
        this.sender = sender;
    }

    /**
     * Send failures are printed and swallowed, and false is returned in every case.
     */
    public boolean put(int size, byte[] bytes) {
        if (this.sender != null) {
            try {
                this.sender.send(size, bytes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public int getBufferSize() {
        return config.bufferSize();
    }

    public void pause() {
    }

    public void resume() {

    }

    public void start() {
        // A terminated Thread cannot be started again, so a fresh one is built; the isAlive check
        // keeps a running thread from being started twice.
        if (recordThread.getState() == Thread.State.TERMINATED)
            recordThread = new RecordThread(getBufferSize());
        if (!recordThread.isAlive())
            recordThread.start();

        if (levelThread.getState() == Thread.State.TERMINATED)
            levelThread = new LevelThread(100);
        if (!levelThread.isAlive())
            levelThread.start();
    }

    public void stop() {
        // Only asks the threads to end; nothing here waits for them to finish.
        recordThread.interrupt();
        levelThread.interrupt();
    }
}
