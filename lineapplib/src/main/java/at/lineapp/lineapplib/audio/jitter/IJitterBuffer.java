/*
 * Contract for a buffer that reorders items by sequence number before handing them out.
 */
package at.lineapp.lineapplib.audio.jitter;

import java.util.concurrent.TimeoutException;

public interface IJitterBuffer<T> {
	void put(Integer sequence, T item);
	T take() throws InterruptedException, TimeoutException;
	void flush();
	int getSize();
	void reset();
}
