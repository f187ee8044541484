package at.int32.sweaty.ui.annotations;

import at.int32.sweaty.ui.Control;

/**
 * A value changed by the user: the control and its new value.
 */
public class OnValueChangedEvent<T> {
    private final Control<?> source;
    private final T value;

    public OnValueChangedEvent(Control<?> source, T value) {
        this.source = source;
        this.value = value;
    }

    public Control<?> source() {
        return source;
    }

    public T value() {
        return value;
    }
}
