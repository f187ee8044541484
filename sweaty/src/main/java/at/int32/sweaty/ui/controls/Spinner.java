/*
 * Draws an image scaled into a square of size pixels and rotated about its center. start schedules
 * a display timer that advances the angle by 30 degrees every 80 ms and repaints. The timer
 * reschedules itself until the canvas is disposed.
 */
package at.int32.sweaty.ui.controls;

import at.int32.sweaty.ui.Control;
import at.int32.sweaty.ui.Layout;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * A busy indicator: an image that keeps turning once started.
 */
public class Spinner extends Control<Canvas> {

    private static final int STEP_MS = 80;

    private int size = 16;
    /**
     * Current rotation in degrees, one of 0, 30, … 330.
     */
    private int angle;
    private Image image;
    /**
     * Lets start run only once, so repeated calls don't begin a second timer chain.
     */
    private boolean running;

    public Spinner(Control<?> parent) {
        super(parent, SWT.DOUBLE_BUFFERED);
    }

    @Override
    public Canvas getBaseControl(Composite parent, int style) {
        Canvas canvas = new Canvas(parent, style);
        canvas.setLayoutData(Layout.Grid.data(GridData.VERTICAL_ALIGN_BEGINNING, true, false));
        canvas.addPaintListener(e -> {
            if (image == null || image.isDisposed())
                return;
            Rectangle b = image.getBounds();
            Transform transform = new Transform(e.display);
            // Rotates about the center: move the origin to the middle, turn, then move back; for
            // size 16 the pivot is (8, 8).
            transform.translate(size / 2f, size / 2f);
            transform.rotate(angle);
            transform.translate(-size / 2f, -size / 2f);
            e.gc.setAntialias(SWT.ON);
            e.gc.setInterpolation(SWT.HIGH);
            e.gc.setTransform(transform);
            e.gc.drawImage(image, 0, 0, b.width, b.height, 0, 0, size, size);
            // Clears the transform and frees it after drawing, because it is a native resource.
            e.gc.setTransform(null);
            transform.dispose();
        });
        return canvas;
    }

    /**
     * Sets the edge length in pixels.
     */
    public Spinner size(int size) {
        this.size = size;
        data().widthHint = data().heightHint = size;
        ctrl.redraw();
        return this;
    }

    public Spinner image(Image image) {
        this.image = image;
        ctrl.redraw();
        return this;
    }

    /**
     * Starts turning.
     */
    public Spinner start() {
        if (!running) {
            running = true;
            ctrl.getDisplay().timerExec(STEP_MS, this::step);
        }
        return this;
    }

    @Override
    public Spinner visible(boolean visible) {
        super.visible(visible);
        return this;
    }

    private void step() {
        // Stops the chain once the widget is gone, since calling into a disposed control would
        // throw.
        if (ctrl.isDisposed())
            return;
        angle = (angle + 30) % 360;
        // A hidden spinner still advances and reschedules but skips repainting.
        if (ctrl.isVisible())
            ctrl.redraw();
        ctrl.getDisplay().timerExec(STEP_MS, this::step);
    }
}
