package at.int32.sweaty.ui.annotations;

import at.int32.sweaty.ui.Control;
import at.int32.sweaty.ui.controls.events.ClickBehaviour.ClickType;

/**
 * A click on a control: the control and whether it was a single or a double click.
 */
public class OnClickEvent {
    private final Control<?> source;
    private final ClickType type;

    public OnClickEvent(Control<?> source, ClickType type) {
        this.source = source;
        this.type = type;
    }

    public Control<?> source() {
        return source;
    }

    public ClickType type() {
        return type;
    }
}
