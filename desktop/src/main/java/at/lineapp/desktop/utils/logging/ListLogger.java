/*
 * Adapts the SLF4J Logger interface onto an SWT List widget so log lines appear in the UI. Every
 * level method, with or without a Marker, funnels into logAsync with its Priority. logAsync queues
 * the work on the SWT display thread, where the line is filtered, stamped, formatted and appended.
 * The target list, minimum priority and auto-scrolling flag are plain fields set through the
 * setters. They are read only when each queued runnable runs, so changing them also affects
 * messages already queued.
 */
package at.lineapp.desktop.utils.logging;

import at.lineapp.lineapplib.utils.date.ISO8601;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.List;
import org.slf4j.Logger;
import org.slf4j.Marker;
import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MessageFormatter;

public class ListLogger implements Logger {

    /**
     * Declaration order is the severity order: logAsync compares ordinals, so TRACE (0) is lowest
     * and ERROR (4) highest, and reordering the constants changes filtering.
     */
    public enum Priority { TRACE, DEBUG, INFO, WARN, ERROR }

    /**
     * Null until setList is called; lines whose runnable runs while it is null are dropped, not
     * buffered.
     */
    private List list;
    /**
     * Minimum priority shown; the TRACE default lets every level through.
     */
    private Priority filter = Priority.TRACE;
    /**
     * When true, each appended line is selected, which scrolls the list to the newest entry.
     */
    private boolean autoScrollingEnabled = false;

    public ListLogger() {
        super();
    }

    public void setList(List list) {
        this.list = list;
    }

    public void setPriority(Priority filter) {
        this.filter = filter;
    }

    public void setAutoScrolling(boolean autoScrollingEnabled) {
        this.autoScrollingEnabled = autoScrollingEnabled;
    }

    @Override
    public void debug(String msg) {
        // Calls without arguments reach logAsync with an empty argument array, so nothing is
        // substituted into the message.
        logAsync(Priority.DEBUG, msg);
    }

    @Override
    public void debug(String format, Object arg) {
        logAsync(Priority.DEBUG, format, arg);
    }

    @Override
    public void debug(String format, Object... arguments) {
        // The Object[] is passed straight through as logAsync's varargs array, so its elements
        // become the format arguments rather than one nested array argument.
        logAsync(Priority.DEBUG, format, arguments);
    }

    @Override
    public void debug(String msg, Throwable t) {
        // The Throwable travels as the only argument; with no {} to consume it, MessageFormatter
        // reports it as the throwable and format appends it after " - ".
        logAsync(Priority.DEBUG, msg, t);
    }

    @Override
    public void debug(Marker marker, String msg) {
        // The Marker is ignored here and in every Marker overload; the output is the same as the
        // overload without it.
        logAsync(Priority.DEBUG, msg);
    }

    @Override
    public void debug(String format, Object arg1, Object arg2) {
        logAsync(Priority.DEBUG, format, arg1, arg2);
    }

    @Override
    public void debug(Marker marker, String format, Object arg) {
        logAsync(Priority.DEBUG, format, arg);
    }

    @Override
    public void debug(Marker marker, String format, Object... arguments) {
        logAsync(Priority.DEBUG, format, arguments);
    }

    @Override
    public void debug(Marker marker, String msg, Throwable t) {
        logAsync(Priority.DEBUG, msg, t);
    }

    @Override
    public void debug(Marker marker, String format, Object arg1, Object arg2) {
        logAsync(Priority.DEBUG, format, arg1, arg2);
    }


    @Override
    public void error(String msg) {
        logAsync(Priority.ERROR, msg);
    }

    @Override
    public void error(String format, Object arg) {
        logAsync(Priority.ERROR, format, arg);
    }

    @Override
    public void error(String format, Object... arguments) {
        logAsync(Priority.ERROR, format, arguments);
    }

    @Override
    public void error(String msg, Throwable t) {
        logAsync(Priority.ERROR, msg, t);
    }

    @Override
    public void error(Marker marker, String msg) {
        logAsync(Priority.ERROR, msg);
    }

    @Override
    public void error(String format, Object arg1, Object arg2) {
        logAsync(Priority.ERROR, format, arg1, arg2);
    }

    @Override
    public void error(Marker marker, String format, Object arg) {
        logAsync(Priority.ERROR, format, arg);
    }

    @Override
    public void error(Marker marker, String format, Object... arguments) {
        logAsync(Priority.ERROR, format, arguments);
    }

    @Override
    public void error(Marker marker, String msg, Throwable t) {
        logAsync(Priority.ERROR, msg, t);
    }

    @Override
    public void error(Marker marker, String format, Object arg1, Object arg2) {
        logAsync(Priority.ERROR, format, arg1, arg2);
    }

    @Override
    public String getName() {
        // The same name is returned whatever name the logger was requested under.
        return "ListLogger";
    }

    @Override
    public void info(String msg) {
        logAsync(Priority.INFO, msg);
    }

    @Override
    public void info(String format, Object arg) {
        logAsync(Priority.INFO, format, arg);
    }

    @Override
    public void info(String format, Object... arguments) {
        logAsync(Priority.INFO, format, arguments);
    }

    @Override
    public void info(String msg, Throwable t) {
        logAsync(Priority.INFO, msg, t);
    }

    @Override
    public void info(Marker marker, String msg) {
        logAsync(Priority.INFO, msg);
    }

    @Override
    public void info(String format, Object arg1, Object arg2) {
        logAsync(Priority.INFO, format, arg1, arg2);
    }

    @Override
    public void info(Marker marker, String format, Object arg) {
        logAsync(Priority.INFO, format, arg);
    }

    @Override
    public void info(Marker marker, String format, Object... arguments) {
        logAsync(Priority.INFO, format, arguments);
    }

    @Override
    public void info(Marker marker, String msg, Throwable t) {
        logAsync(Priority.INFO, msg, t);
    }

    @Override
    public void info(Marker marker, String format, Object arg1, Object arg2) {
        logAsync(Priority.INFO, format, arg1, arg2);
    }

    @Override
    public boolean isDebugEnabled() {
        // All is*Enabled checks return true, so callers always build their messages; level
        // filtering happens later, on the UI thread, in logAsync.
        return true;
    }

    @Override
    public boolean isDebugEnabled(Marker marker) {
        return true;
    }

    @Override
    public boolean isErrorEnabled() {
        return true;
    }

    @Override
    public boolean isErrorEnabled(Marker marker) {
        return true;
    }

    @Override
    public boolean isInfoEnabled() {
        return true;
    }

    @Override
    public boolean isInfoEnabled(Marker marker) {
        return true;
    }

    @Override
    public boolean isTraceEnabled() {
        return true;
    }

    @Override
    public boolean isTraceEnabled(Marker marker) {
        return true;
    }

    @Override
    public boolean isWarnEnabled() {
        return true;
    }

    @Override
    public boolean isWarnEnabled(Marker marker) {
        return true;
    }

    @Override
    public void trace(String msg) {
        logAsync(Priority.TRACE, msg);
    }

    @Override
    public void trace(String format, Object arg) {
        logAsync(Priority.TRACE, format, arg);
    }

    @Override
    public void trace(String format, Object... arguments) {
        logAsync(Priority.TRACE, format, arguments);
    }

    @Override
    public void trace(String msg, Throwable t) {
        logAsync(Priority.TRACE, msg, t);
    }

    @Override
    public void trace(Marker marker, String msg) {
        logAsync(Priority.TRACE, msg);
    }

    @Override
    public void trace(String format, Object arg1, Object arg2) {
        logAsync(Priority.TRACE, format, arg1, arg2);
    }

    @Override
    public void trace(Marker marker, String format, Object arg) {
        logAsync(Priority.TRACE, format, arg);
    }

    @Override
    public void trace(Marker marker, String format, Object... arguments) {
        logAsync(Priority.TRACE, format, arguments);
    }

    @Override
    public void trace(Marker marker, String msg, Throwable t) {
        logAsync(Priority.TRACE, msg, t);
    }

    @Override
    public void trace(Marker marker, String format, Object arg1, Object arg2) {
        logAsync(Priority.TRACE, format, arg1, arg2);
    }


    @Override
    public void warn(String msg) {
        logAsync(Priority.WARN, msg);
    }

    @Override
    public void warn(String format, Object arg) {
        logAsync(Priority.WARN, format, arg);
    }

    @Override
    public void warn(String format, Object... arguments) {
        logAsync(Priority.WARN, format, arguments);
    }

    @Override
    public void warn(String msg, Throwable t) {
        logAsync(Priority.WARN, msg, t);
    }

    @Override
    public void warn(Marker marker, String msg) {
        logAsync(Priority.WARN, msg);
    }

    @Override
    public void warn(String format, Object arg1, Object arg2) {
        logAsync(Priority.WARN, format, arg1, arg2);
    }

    @Override
    public void warn(Marker marker, String format, Object arg) {
        logAsync(Priority.WARN, format, arg);
    }

    @Override
    public void warn(Marker marker, String format, Object... arguments) {
        logAsync(Priority.WARN, format, arguments);
    }

    @Override
    public void warn(Marker marker, String msg, Throwable t) {
        logAsync(Priority.WARN, msg, t);
    }

    @Override
    public void warn(Marker marker, String format, Object arg1, Object arg2) {
        logAsync(Priority.WARN, format, arg1, arg2);
    }

    private void logAsync(final Priority priority, final String message, final Object... argArray) {
        // asyncExec queues the runnable on the SWT UI thread and returns without waiting, so
        // logging works from any thread while only the UI thread touches the widget.
        Display.getDefault().asyncExec(new Runnable() {
            @Override
            public void run() {
                // Both checks run when the runnable executes, not when the call was made. Example:
                // with filter WARN (3), an INFO (2) line is dropped and an ERROR (4) line is
                // shown.
                if (list != null && priority.ordinal() >= filter.ordinal()) {
                    // The timestamp is the ISO8601.now() value taken at run time. The prefix is
                    // joined before formatting, so info("User {} joined", 7) stores "<timestamp> -
                    // INFO - User 7 joined".
                    list.add(format(ISO8601.now() + " - " + priority.name() + " - " + message, argArray));
                    if (autoScrollingEnabled) {
                        // getItemCount() - 1 is the index of the line just added.
                        list.setSelection(list.getItemCount() - 1);
                    }
                }
            }
        });
    }

    private String format(String format, Object... arguments) {
        // arrayFormat substitutes {} placeholders in order. When the last argument is a Throwable
        // left unused by the placeholders, it is reported separately through getThrowable.
        FormattingTuple ft = MessageFormatter.arrayFormat(format, arguments);
        // A throwable is appended through its toString(), which gives its class and message but no
        // stack trace.
        return ft.getThrowable() == null ? ft.getMessage() : ft.getMessage() + " - " + ft.getThrowable();
    }
}
