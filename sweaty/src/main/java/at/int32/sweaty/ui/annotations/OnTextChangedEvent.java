package at.int32.sweaty.ui.annotations;

import at.int32.sweaty.ui.Control;

/**
 * The text of a text box has changed.
 */
public class OnTextChangedEvent {
    private final Control<?> source;

    public OnTextChangedEvent(Control<?> source) {
        this.source = source;
    }

    public Control<?> source() {
        return source;
    }
}
