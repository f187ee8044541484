package at.lineapp.desktop.utils;

import org.eclipse.swt.widgets.Display;

/**
 * Runs work on the UI thread
 */
public class ThreadUtils {

    /**
     * Returns at once; the runnable runs later on the thread of the default Display, which must
     * already be the UI thread.
     */
    public static void runOnUiAsync(Runnable runnable) {
        Display.getDefault().asyncExec(runnable);
    }
}
