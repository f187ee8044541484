/*
 * Wraps a horizontal SWT Scale whose bounds and position are set fluently, and forwards user moves
 * as Integer value events to annotated listener methods.
 */
package at.int32.sweaty.ui.controls;

import at.int32.sweaty.ui.Control;
import at.int32.sweaty.ui.Layout;
import at.int32.sweaty.ui.annotations.OnValueChanged;
import at.int32.sweaty.ui.annotations.OnValueChangedEvent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * A horizontal slider with an integer value.
 */
public class Scale extends Control<org.eclipse.swt.widgets.Scale> {

    public Scale(Control<?> parent) {
        super(parent, SWT.HORIZONTAL);
    }

    @Override
    public org.eclipse.swt.widgets.Scale getBaseControl(Composite parent, int style) {
        org.eclipse.swt.widgets.Scale scale = new org.eclipse.swt.widgets.Scale(parent, style);
        // Stretches across the cell width and stays at the top of its row.
        scale.setLayoutData(Layout.Grid.data(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING, true, false));
        return scale;
    }

    public Scale min(int min) {
        ctrl.setMinimum(min);
        return this;
    }

    public Scale max(int max) {
        ctrl.setMaximum(max);
        return this;
    }

    public Scale value(int value) {
        // Setting the position from code does not fire a Selection event, so changed listeners are
        // not called here.
        ctrl.setSelection(value);
        return this;
    }

    /**
     * Calls the listener's {@link OnValueChanged} methods with the new (Integer) value when the user moves the slider.
     */
    public Scale changed(final Object listener) {
        // Reads the position when the event fires, so each event carries the value after the move;
        // the listener's methods are looked up by reflection on every move.
        ctrl.addListener(SWT.Selection, e -> dispatch(listener, OnValueChanged.class,
                new OnValueChangedEvent<Integer>(this, ctrl.getSelection())));
        return this;
    }
}
