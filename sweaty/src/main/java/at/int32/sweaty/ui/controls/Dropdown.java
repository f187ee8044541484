package at.int32.sweaty.ui.controls;

import at.int32.sweaty.ui.Control;
import at.int32.sweaty.ui.Layout;
import at.int32.sweaty.ui.annotations.OnValueChanged;
import at.int32.sweaty.ui.annotations.OnValueChangedEvent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

/**
 * A read-only combo box of strings.
 */
public class Dropdown extends Control<Combo> {

    public Dropdown(Control<?> parent) {
        super(parent, SWT.DROP_DOWN | SWT.READ_ONLY);
    }

    @Override
    public Combo getBaseControl(Composite parent, int style) {
        Combo combo = new Combo(parent, style);
        combo.setLayoutData(Layout.Grid.data(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING, true, false));
        return combo;
    }

    public Dropdown add(String... items) {
        for (String item : items)
            ctrl.add(item);
        return this;
    }

    public Dropdown select(int index) {
        ctrl.select(index);
        return this;
    }

    /**
     * Selects the given item if present.
     */
    public Dropdown select(String item) {
        return select(ctrl.indexOf(item));
    }

    /**
     * The selected item ("" if none).
     */
    public String selection() {
        return ctrl.getText();
    }

    /**
     * Calls the listener's {@link OnValueChanged} methods with the selected (String) item when the user picks one.
     */
    public Dropdown changed(final Object listener) {
        ctrl.addListener(SWT.Selection, e -> dispatch(listener, OnValueChanged.class,
                new OnValueChangedEvent<String>(this, selection())));
        return this;
    }
}
