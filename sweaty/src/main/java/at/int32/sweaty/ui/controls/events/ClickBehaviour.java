package at.int32.sweaty.ui.controls.events;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Tells single from double clicks: a single click is reported only once the double-click
 * time has passed without a second click, a double click instead of it.
 */
public class ClickBehaviour implements Listener {

    /**
     * Kind of click.
     */
    public enum ClickType { SINGLE, DOUBLE }

    private final Consumer<ClickType> handler;
    private Runnable pending;

    public ClickBehaviour(Consumer<ClickType> handler) {
        this.handler = handler;
    }

    /**
     * Listens to the control and to all controls inside it.
     */
    public ClickBehaviour attach(Control control) {
        control.addListener(SWT.MouseUp, this);
        control.addListener(SWT.MouseDoubleClick, this);
        if (control instanceof Composite)
            for (Control child : ((Composite) control).getChildren())
                attach(child);
        return this;
    }

    @Override
    public void handleEvent(Event e) {
        if (e.button != 1)
            return;
        if (e.type == SWT.MouseDoubleClick) {
            cancel(e);
            handler.accept(ClickType.DOUBLE);
        } else if (e.count == 1) {
            cancel(e);
            pending = () -> {
                pending = null;
                handler.accept(ClickType.SINGLE);
            };
            e.display.timerExec(e.display.getDoubleClickTime(), pending);
        }
    }

    private void cancel(Event e) {
        if (pending != null)
            e.display.timerExec(-1, pending);
        pending = null;
    }
}
