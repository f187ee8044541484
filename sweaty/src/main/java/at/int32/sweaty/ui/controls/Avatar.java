package at.int32.sweaty.ui.controls;

import at.int32.sweaty.ui.Control;
import at.int32.sweaty.ui.Layout;

import java.io.ByteArrayInputStream;
import java.util.Base64;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * A square picture of the given size inside a colored border, with an optional overlay
 * image (indicator) in its lower right corner.
 */
public class Avatar extends Control<Canvas> {

    private int size = 64;
    private int border;
    private Color color;
    private Image image;
    private Image overlay;
    private Image owned;

    public Avatar(Control<?> parent) {
        super(parent, SWT.DOUBLE_BUFFERED);
        resize();
    }

    @Override
    public Canvas getBaseControl(Composite parent, int style) {
        Canvas canvas = new Canvas(parent, style);
        canvas.setLayoutData(Layout.Grid.data(GridData.VERTICAL_ALIGN_BEGINNING, true, false));
        canvas.addPaintListener(e -> {
            int total = size + 2 * border;
            e.gc.setAntialias(SWT.ON);
            e.gc.setInterpolation(SWT.HIGH);
            if (color != null) {
                e.gc.setBackground(color);
                e.gc.fillRectangle(0, 0, total, total);
            }
            if (image != null && !image.isDisposed()) {
                Rectangle b = image.getBounds();
                e.gc.drawImage(image, 0, 0, b.width, b.height, border, border, size, size);
            }
            if (overlay != null && !overlay.isDisposed()) {
                Rectangle o = overlay.getBounds();
                e.gc.drawImage(overlay, total - border - o.width, total - border - o.height);
            }
        });
        canvas.addListener(SWT.Dispose, e -> {
            if (owned != null)
                owned.dispose();
        });
        return canvas;
    }

    /**
     * Sets the edge length of the picture in pixels (the border comes on top).
     */
    public Avatar size(int size) {
        this.size = size;
        return resize();
    }

    /**
     * Sets the border width in pixels.
     */
    public Avatar border(int border) {
        this.border = border;
        return resize();
    }

    /**
     * Sets the border (and background) color.
     */
    public Avatar color(Color color) {
        this.color = color;
        ctrl.redraw();
        return this;
    }

    public Avatar image(Image image) {
        this.image = image;
        ctrl.redraw();
        return this;
    }

    /**
     * Shows the image given as base64 encoded PNG or JPG data; nothing for null or invalid data.
     */
    public Avatar image(String base64) {
        Image decoded = null;
        if (base64 != null && !base64.isEmpty()) {
            try {
                decoded = new Image(ctrl.getDisplay(), new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        if (owned != null)
            owned.dispose();
        owned = decoded;
        return image(decoded);
    }

    /**
     * Sets the image drawn over the lower right corner, or null for none.
     */
    public Avatar overlay(Image overlay) {
        this.overlay = overlay;
        ctrl.redraw();
        return this;
    }

    private Avatar resize() {
        data().widthHint = data().heightHint = size + 2 * border;
        ctrl.redraw();
        return this;
    }
}
