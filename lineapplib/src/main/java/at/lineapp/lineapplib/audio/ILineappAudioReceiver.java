/*
 * Contract for a per-line receiver: its lifecycle, buffer flushing and its local port.
 */
package at.lineapp.lineapplib.audio;

public interface ILineappAudioReceiver {

	void start();

	void init();

	boolean popAudio(int cnt, byte[] buffer);

	void flushBuffer();

	void stop();

	void close();

	boolean isClosed();

	int getLocalPort();

}
