/*
 * Wraps a bordered single-line SWT Text. text sets and reads its content, and changed forwards
 * each modification to annotated listener methods. The overrides only narrow the fluent return
 * type to TextBox.
 */
package at.int32.sweaty.ui.controls;

import at.int32.sweaty.ui.Control;
import at.int32.sweaty.ui.Layout;
import at.int32.sweaty.ui.annotations.OnTextChanged;
import at.int32.sweaty.ui.annotations.OnTextChangedEvent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * A single-line text field.
 */
public class TextBox extends Control<Text> {

    public TextBox(Control<?> parent) {
        super(parent, SWT.SINGLE | SWT.BORDER);
    }

    @Override
    public Text getBaseControl(Composite parent, int style) {
        Text text = new Text(parent, style);
        text.setLayoutData(Layout.Grid.data(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING, true, false));
        return text;
    }

    public TextBox text(String text) {
        // Null becomes an empty string because SWT text widgets do not accept null.
        ctrl.setText(text == null ? "" : text);
        return this;
    }

    public String text() {
        return ctrl.getText();
    }

    /**
     * Calls the listener's {@link OnTextChanged} methods whenever the text changes.
     */
    public TextBox changed(final Object listener) {
        // Modify fires for typing and also for programmatic changes, so text(String) notifies the
        // listeners too.
        ctrl.addListener(SWT.Modify, e -> dispatch(listener, OnTextChanged.class, new OnTextChangedEvent(this)));
        return this;
    }

    @Override
    public TextBox background(Color color) {
        super.background(color);
        return this;
    }

    @Override
    public TextBox width(int width) {
        super.width(width);
        return this;
    }

    @Override
    public TextBox height(int height) {
        super.height(height);
        return this;
    }

    @Override
    public TextBox center() {
        // Control's generic center infers TextBox here, so callers need no cast.
        return super.center();
    }
}
