package at.int32.sweaty.ui.controls;

import at.int32.sweaty.ui.Control;
import at.int32.sweaty.ui.Layout;
import at.int32.sweaty.ui.annotations.OnToggle;
import at.int32.sweaty.ui.annotations.OnToggleEvent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * An image button that switches between an on and an off state when clicked.
 */
public class ToggleButton extends Control<org.eclipse.swt.widgets.Label> {

    protected boolean checked;
    private Image on, off;
    private Object listener;

    public ToggleButton(Control<?> parent) {
        super(parent, SWT.NONE);
    }

    @Override
    public org.eclipse.swt.widgets.Label getBaseControl(Composite parent, int style) {
        org.eclipse.swt.widgets.Label label = new org.eclipse.swt.widgets.Label(parent, style);
        label.setLayoutData(Layout.Grid.data(GridData.VERTICAL_ALIGN_BEGINNING, true, false));
        label.addListener(SWT.MouseUp, e -> {
            if (e.button != 1 || e.x < 0 || e.y < 0 || e.x >= label.getSize().x || e.y >= label.getSize().y)
                return;
            checked = !checked;
            refresh();
            if (listener != null)
                dispatch(listener, OnToggle.class, new OnToggleEvent(this, checked));
        });
        return label;
    }

    /**
     * Sets the image shown while checked.
     */
    public ToggleButton on(Image image) {
        this.on = image;
        return refresh();
    }

    /**
     * Sets the image shown while unchecked.
     */
    public ToggleButton off(Image image) {
        this.off = image;
        return refresh();
    }

    /**
     * Checks the button (without notifying the listener).
     */
    public ToggleButton on() {
        this.checked = true;
        return refresh();
    }

    /**
     * Unchecks the button (without notifying the listener).
     */
    public ToggleButton off() {
        this.checked = false;
        return refresh();
    }

    public boolean checked() {
        return checked;
    }

    /**
     * Calls the listener's {@link OnToggle} methods with the new state when the user clicks the button.
     */
    public ToggleButton toggle(Object listener) {
        this.listener = listener;
        return this;
    }

    /* right() is left to Control so that subclasses get their own type back */
    @Override
    public ToggleButton center() {
        return super.center();
    }

    private ToggleButton refresh() {
        ctrl.setImage(checked ? on : off);
        return this;
    }
}
