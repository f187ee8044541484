/*
 * Wraps a vertically scrolling ScrolledComposite around one inner composite that receives all
 * child controls. container redirects children to that inner composite, and update recomputes the
 * scrollable height whenever the viewport is resized.
 */
package at.int32.sweaty.ui.controls;

import at.int32.sweaty.ui.Control;
import at.int32.sweaty.ui.Layout;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * A vertically scrolling container; controls created in it are stacked in one column.
 */
public class List extends Control<ScrolledComposite> {

    public List(Control<?> parent) {
        super(parent, SWT.V_SCROLL);
    }

    @Override
    public ScrolledComposite getBaseControl(Composite parent, int style) {
        ScrolledComposite scroll = new ScrolledComposite(parent, style);
        scroll.setLayoutData(Layout.Grid.data(GridData.FILL_BOTH, true, true));
        Composite content = new Composite(scroll, SWT.NONE);
        content.setLayout(Layout.Grid.layout());
        scroll.setContent(content);
        scroll.setBackground(parent.getBackground());
        scroll.setBackgroundMode(SWT.INHERIT_DEFAULT);
        scroll.setExpandHorizontal(true);
        scroll.setExpandVertical(true);
        // Re-fits the content on every resize so the minimum height follows the new width.
        scroll.addListener(SWT.Resize, e -> update());
        return scroll;
    }

    @Override
    public Composite container() {
        return (Composite) ctrl.getContent();
    }

    /**
     * Fits the scrollable area to the content and lays the content out again.
     */
    @Override
    public List update() {
        Composite content = container();
        int width = ctrl.getClientArea().width;
        // Measures the content at the visible width so that wrapping content reports its true
        // height. Before the first layout the width is 0, and SWT.DEFAULT then lets the content
        // choose its own width.
        ctrl.setMinHeight(content.computeSize(width > 0 ? width : SWT.DEFAULT, SWT.DEFAULT, true).y);
        content.layout(true, true);
        return this;
    }
}
