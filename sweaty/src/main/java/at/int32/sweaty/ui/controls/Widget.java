package at.int32.sweaty.ui.controls;

import at.int32.sweaty.ui.Control;

/**
 * Base of custom controls, which create their own SWT control in getBaseControl.
 */
public abstract class Widget<T extends org.eclipse.swt.widgets.Control> extends Control<T> {

    public Widget(Control<?> parent) {
        super(parent, 0);
    }
}
