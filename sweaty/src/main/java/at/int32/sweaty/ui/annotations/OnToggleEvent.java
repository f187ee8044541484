package at.int32.sweaty.ui.annotations;

import at.int32.sweaty.ui.Control;

/**
 * A toggle button switched by the user: the button and its new state.
 */
public class OnToggleEvent {
    private final Control<?> source;
    private final boolean checked;

    public OnToggleEvent(Control<?> source, boolean checked) {
        this.source = source;
        this.checked = checked;
    }

    public Control<?> source() {
        return source;
    }

    public boolean checked() {
        return checked;
    }
}
