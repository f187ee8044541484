package at.int32.sweaty.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * A top-level window (SWT shell); {@link #show()} runs the event loop until it is closed.
 */
public class Window extends Control<Shell> {

    public Window(String title) {
        super(null, SWT.SHELL_TRIM);
        ctrl.setText(title);
        ctrl.setLayout(Layout.Grid.layout());
        ctrl.setBackgroundMode(SWT.INHERIT_DEFAULT);
        onInit();
    }

    @Override
    public Shell getBaseControl(Composite parent, int style) {
        return new Shell(Display.getDefault(), style);
    }

    /**
     * Called by the constructor to create the window's content.
     */
    public void onInit() {
    }

    /**
     * Called after the window has been closed.
     */
    public void onExit() {
    }

    /**
     * Opens the window and dispatches events until it is closed, then calls {@link #onExit()}.
     */
    public void show() {
        Display display = ctrl.getDisplay();
        ctrl.open();
        while (!ctrl.isDisposed()) {
            if (!display.readAndDispatch())
                display.sleep();
        }
        onExit();
        display.dispose();
    }

    public void setTitle(String title) {
        ctrl.setText(title);
    }

    public void setAppImage(Image image) {
        ctrl.setImage(image);
    }

    public void setSize(int width, int height) {
        ctrl.setSize(width, height);
    }

    public void centerOnScreen() {
        Rectangle screen = ctrl.getDisplay().getPrimaryMonitor().getClientArea();
        Rectangle bounds = ctrl.getBounds();
        ctrl.setLocation(screen.x + (screen.width - bounds.width) / 2, screen.y + (screen.height - bounds.height) / 2);
    }
}
