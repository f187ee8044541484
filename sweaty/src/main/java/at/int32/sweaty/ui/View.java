package at.int32.sweaty.ui;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * A composite part of the UI; subclasses build their content in {@link #onInit()}.
 */
public abstract class View extends Control<Composite> {

    public View(Control<?> parent) {
        super(parent, 0);
        onInit();
    }

    /**
     * Called by the constructor to create the view's content.
     */
    public abstract void onInit();

    @Override
    public Composite getBaseControl(Composite parent, int style) {
        Composite comp = new Composite(parent, style);
        comp.setLayout(Layout.Grid.layout());
        comp.setLayoutData(Layout.Grid.data(GridData.FILL_BOTH, true, true));
        return comp;
    }
}
