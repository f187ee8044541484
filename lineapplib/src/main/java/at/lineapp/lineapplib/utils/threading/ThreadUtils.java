/*
 * Runs a Runnable on a newly started background thread, either at once or after sleeping for a
 * given number of milliseconds; the caller returns immediately and gets no handle to the thread.
 */
package at.lineapp.lineapplib.utils.threading;

public class ThreadUtils {

    public static void runWithDelay(final Runnable r, final long ms) {
        new Thread() {
            public final void run() {
                try {
                    // Sleeping here blocks only the new thread, not the caller; a negative ms
                    // makes sleep throw IllegalArgumentException, which is not caught, so that
                    // thread dies and r never runs.
                    Thread.sleep(ms);
                    r.run();
                } catch (InterruptedException e) {
                    // interrupted during the delay: the task is skipped
                }
            }
        }.start();
    }

    public static void runInNewThread(final Runnable r) {
        new Thread() {
            public final void run() {
                // An exception thrown by r ends only this thread and never reaches the caller.
                r.run();
            }
        }.start();
    }
}
