/*
 * Reorders items by sequence number. Producers put, and a consumer's take blocks until enough
 * items are buffered, then removes the lowest number. A ReentrantLock condition carries the
 * wake-ups, while syncLock guards removal against flush and reset. expected holds the last number
 * taken and makes put reject older ones.
 */
package at.lineapp.lineapplib.audio.jitter;

import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class JitterBuffer<T> implements IJitterBuffer<T> {
	private ConcurrentSkipListMap<Integer, T> items;
	private Integer expected;

	private final ReentrantLock lock;
	private final Condition	notEnough;
	private final Object syncLock = new Object();

	private int signalThreshold;
	private int waitThreshold;
	private int timeoutMs;
	private AtomicInteger size = new AtomicInteger();


	public JitterBuffer(int waitThreshold, int signalThreshold, int timeoutMs)
	{
		lock = new ReentrantLock();
		notEnough = lock.newCondition();
		items = new ConcurrentSkipListMap<>();

		// Negative thresholds fall back to 1 and 0; a timeout of zero or less makes take wait
		// without limit.
		if(signalThreshold < 0)
			this.signalThreshold = 1;
		else
			this.signalThreshold = signalThreshold;

		if(waitThreshold < 0)
			this.waitThreshold = 0;
		else
			this.waitThreshold = waitThreshold;

		this.timeoutMs = timeoutMs;
	}

	@Override
	public void put(Integer seqNr, T obj)
	{
		// Drop items older than the last one taken
		if(expected != null)
		{
			if(seqNr < expected){
				return;
			}
		}
		// A duplicate number replaces the stored item without growing size or signalling.
		if(items.put(seqNr, obj) != null)
			return;
		if(size.incrementAndGet() >= signalThreshold)
		{
			lock.lock();
			try
			{
				notEnough.signal();
			}
			finally
			{
				lock.unlock();
			}
		}
	}

	@Override
	public T take() throws InterruptedException, TimeoutException
	{
		T value = null;
		do{
			lock.lockInterruptibly();
			try
			{
				try
				{
					// Needs more than waitThreshold items: with waitThreshold 2, take waits until
					// a third item arrives.
					while (size.get() <= waitThreshold)
					{
						if(timeoutMs > 0)
						{

							boolean timedout = notEnough.await(timeoutMs,
									TimeUnit.MILLISECONDS);
							// On timeout with still too few items, the lower bound rises by one
							// before TimeoutException is thrown; after taking 5, put then rejects
							// numbers below 6.
							if (!timedout &&
									(size.get() <= waitThreshold))
							{
								// Skip the missing item
								if (expected != null)
									expected++;

								throw new TimeoutException();
							}
						}
						else
						{
							notEnough.await();
						}
					}
				}
				catch (InterruptedException ex)
				{
					// Passes the signal on to another waiting taker so it is not lost along with
					// this one.
					notEnough.signal();
					throw ex;
				}
				synchronized (syncLock)
				{
					try
					{
						// flush or reset may have emptied the map since the size check; firstKey
						// then throws, value stays null, and the outer loop waits again.
						expected = items.firstKey();
						value = items.remove(expected);
						size.decrementAndGet();
					} catch (NoSuchElementException ignored)
					{

					}
				}
			}
			finally
			{
				lock.unlock();
			}
		}while (value == null);

		return value;
	}

	@Override
	public void flush()
	{
		synchronized (syncLock)
		{
			items.clear();
			size.set(0);
		}
	}

	@Override
	public int getSize()
	{
		return size.get();
	}

	@Override
	public void reset() {
		synchronized (syncLock)
		{
			items.clear();
			size.set(0);
			expected = null;
		}
	}
}
