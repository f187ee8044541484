package at.int32.sweaty.ui;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * A composite laid out by a GridLayout (one column, no margins and no spacing by default).
 */
public class Grid extends Control<Composite> {

    /**
     * A grid that takes the free space of its cell in both directions.
     */
    public Grid(Control<?> parent) {
        this(parent, true, true);
    }

    /**
     * A grid that fills its cell horizontally; vertical says whether it also takes the free height.
     */
    public Grid(Control<?> parent, boolean vertical) {
        this(parent, vertical, true);
    }

    /**
     * A grid that takes the free height (vertical) and/or the free width (horizontal) of its cell.
     */
    public Grid(Control<?> parent, boolean vertical, boolean horizontal) {
        super(parent, 0);
        GridData data = data();
        data.grabExcessVerticalSpace = vertical;
        data.grabExcessHorizontalSpace = horizontal;
    }

    @Override
    public Composite getBaseControl(Composite parent, int style) {
        Composite comp = new Composite(parent, style);
        comp.setLayout(Layout.Grid.layout());
        comp.setLayoutData(Layout.Grid.data(GridData.FILL_BOTH, true, true));
        return comp;
    }

    /**
     * Sets the number of columns, all of equal width.
     */
    public Grid columns(int columns) {
        return columns(columns, true);
    }

    public Grid columns(int columns, boolean equalWidth) {
        layout().numColumns = columns;
        layout().makeColumnsEqualWidth = equalWidth;
        return this;
    }

    public Grid spacing(int spacing) {
        return spacing(spacing, spacing);
    }

    public Grid spacing(int horizontal, int vertical) {
        layout().horizontalSpacing = horizontal;
        layout().verticalSpacing = vertical;
        return this;
    }

    public Grid margin(int margin) {
        return marginVertical(margin).marginHorizontal(margin);
    }

    public Grid marginVertical(int margin) {
        return marginTop(margin).marginBottom(margin);
    }

    public Grid marginHorizontal(int margin) {
        layout().marginLeft = layout().marginRight = margin;
        return this;
    }

    public Grid marginTop(int margin) {
        layout().marginTop = margin;
        return this;
    }

    public Grid marginBottom(int margin) {
        layout().marginBottom = margin;
        return this;
    }

    @Override
    public Grid background(Color color) {
        super.background(color);
        return this;
    }

    /**
     * Paints a vertical gradient from top to bottom behind the grid and its children.
     */
    public Grid background(Color top, Color bottom) {
        super.background(bottom);
        ctrl.addListener(org.eclipse.swt.SWT.Resize, e -> {
            Rectangle area = ctrl.getClientArea();
            if (area.width <= 0 || area.height <= 0)
                return;
            Image image = new Image(ctrl.getDisplay(), area.width, area.height);
            GC gc = new GC(image);
            gc.setForeground(top);
            gc.setBackground(bottom);
            gc.fillGradientRectangle(0, 0, area.width, area.height, true);
            gc.dispose();
            Image old = ctrl.getBackgroundImage();
            ctrl.setBackgroundImage(image);
            if (old != null)
                old.dispose();
        });
        ctrl.addListener(org.eclipse.swt.SWT.Dispose, e -> {
            if (ctrl.getBackgroundImage() != null)
                ctrl.getBackgroundImage().dispose();
        });
        return this;
    }

    @Override
    public Grid width(int width) {
        super.width(width);
        return this;
    }

    @Override
    public Grid height(int height) {
        super.height(height);
        return this;
    }

    @Override
    public Grid span(int columns) {
        super.span(columns);
        return this;
    }

    @Override
    public Grid update() {
        super.update();
        return this;
    }

    private GridLayout layout() {
        return (GridLayout) ctrl.getLayout();
    }
}
