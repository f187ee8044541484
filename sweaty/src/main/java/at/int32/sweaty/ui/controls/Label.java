/*
 * Wraps an SWT label whose text, image, font height, color and alignment are set fluently. Each
 * size call builds a new font from the current one and swaps it in. The label keeps at most one
 * font it made itself and frees it when the widget is disposed.
 */
package at.int32.sweaty.ui.controls;

import at.int32.sweaty.ui.Control;
import at.int32.sweaty.ui.Layout;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * A text or image label.
 */
public class Label extends Control<org.eclipse.swt.widgets.Label> {

    private Font font;

    public Label(Control<?> parent) {
        super(parent, SWT.NONE);
    }

    @Override
    public org.eclipse.swt.widgets.Label getBaseControl(Composite parent, int style) {
        org.eclipse.swt.widgets.Label label = new org.eclipse.swt.widgets.Label(parent, style);
        label.setLayoutData(Layout.Grid.data(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING, true, false));
        // Frees only the font created by size; the font the label started with is not disposed
        // here.
        label.addListener(SWT.Dispose, e -> {
            if (font != null)
                font.dispose();
        });
        return label;
    }

    public Label text(String text) {
        // Null becomes an empty string because SWT's setText does not accept null.
        ctrl.setText(text == null ? "" : text);
        return this;
    }

    public Label text(int number) {
        return text(String.valueOf(number));
    }

    public Label image(Image image) {
        ctrl.setImage(image);
        return this;
    }

    /**
     * Sets the font height in points.
     */
    public Label size(int size) {
        // Copies the current font's data with only the height changed, e.g. size(14) on a 9-point
        // font keeps its face and style but draws at 14 points.
        FontData[] data = ctrl.getFont().getFontData();
        for (FontData d : data)
            d.setHeight(size);
        Font old = font;
        font = new Font(ctrl.getDisplay(), data);
        ctrl.setFont(font);
        // The old font is disposed only after the label has switched to the new one, so the label
        // never holds a freed font.
        if (old != null)
            old.dispose();
        return this;
    }

    @Override
    public Label foreground(Color color) {
        super.foreground(color);
        return this;
    }

    @Override
    public Label visible(boolean visible) {
        super.visible(visible);
        return this;
    }

    @Override
    protected void align(int alignment) {
        super.align(alignment);
        // Maps layout constants to text alignment: BEGINNING becomes LEFT, END becomes RIGHT, and
        // CENTER passes through as is.
        ctrl.setAlignment(alignment == SWT.BEGINNING ? SWT.LEFT : alignment == SWT.END ? SWT.RIGHT : alignment);
    }
}
