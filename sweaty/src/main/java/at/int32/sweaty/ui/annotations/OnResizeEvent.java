package at.int32.sweaty.ui.annotations;

import at.int32.sweaty.ui.Control;

import org.eclipse.swt.graphics.Rectangle;

/**
 * A control has been resized: the control and its new bounds.
 */
public class OnResizeEvent {
    private final Control<?> source;
    private final Rectangle rectangle;

    public OnResizeEvent(Control<?> source, Rectangle rectangle) {
        this.source = source;
        this.rectangle = rectangle;
    }

    public Control<?> source() {
        return source;
    }

    public Rectangle rectangle() {
        return rectangle;
    }
}
