package at.int32.sweaty.ui;

import at.int32.sweaty.ui.annotations.OnClick;
import at.int32.sweaty.ui.annotations.OnClickEvent;
import at.int32.sweaty.ui.annotations.OnResize;
import at.int32.sweaty.ui.annotations.OnResizeEvent;
import at.int32.sweaty.ui.controls.events.ClickBehaviour;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * Base of all sweaty controls: wraps one SWT control and offers fluent setters.
 */
public abstract class Control<T extends org.eclipse.swt.widgets.Control> {

    protected T ctrl;

    protected Control(Control<?> parent, int style) {
        this.ctrl = getBaseControl(parent == null ? null : parent.container(), style);
    }

    /**
     * Creates the wrapped SWT control inside the given parent.
     */
    public abstract T getBaseControl(Composite parent, int style);

    /**
     * The composite in which child controls are created.
     */
    public Composite container() {
        return (Composite) ctrl;
    }

    public T ctrl() {
        return ctrl;
    }

    /**
     * Sets the background color, which the controls inside take over.
     */
    public Control<T> background(Color color) {
        ctrl.setBackground(color);
        if (ctrl instanceof Composite)
            ((Composite) ctrl).setBackgroundMode(SWT.INHERIT_DEFAULT);
        return this;
    }

    public Control<T> foreground(Color color) {
        ctrl.setForeground(color);
        return this;
    }

    public Control<T> visible(boolean visible) {
        ctrl.setVisible(visible);
        return this;
    }

    public Control<T> handCursor() {
        ctrl.setCursor(ctrl.getDisplay().getSystemCursor(SWT.CURSOR_HAND));
        return this;
    }

    public Control<T> width(int width) {
        data().widthHint = width;
        return this;
    }

    public Control<T> height(int height) {
        data().heightHint = height;
        return this;
    }

    public Control<T> span(int columns) {
        data().horizontalSpan = columns;
        return this;
    }

    /* alignment returns whatever control type the caller expects (SwitchButton b = new SwitchButton(p).right()) */

    @SuppressWarnings("unchecked")
    public <C extends Control<T>> C center() {
        align(SWT.CENTER);
        return (C) this;
    }

    @SuppressWarnings("unchecked")
    public <C extends Control<T>> C left() {
        align(SWT.BEGINNING);
        return (C) this;
    }

    @SuppressWarnings("unchecked")
    public <C extends Control<T>> C right() {
        align(SWT.END);
        return (C) this;
    }

    protected void align(int alignment) {
        data().horizontalAlignment = alignment;
    }

    /**
     * Calls the listener's {@link OnClick} methods on single and double clicks on this control
     * (and on the controls inside it).
     */
    public Control<T> click(final Object listener) {
        new ClickBehaviour(type -> dispatch(listener, OnClick.class, new OnClickEvent(this, type))).attach(ctrl);
        return this;
    }

    /**
     * Calls the listener's {@link OnResize} methods when this control is resized.
     */
    public Control<T> resize(final Object listener) {
        ctrl.addListener(SWT.Resize, e -> dispatch(listener, OnResize.class, new OnResizeEvent(this, ctrl.getBounds())));
        return this;
    }

    /**
     * Lays out this control, its children and its ancestors again.
     */
    public Control<T> update() {
        ctrl.getShell().layout(new org.eclipse.swt.widgets.Control[] { ctrl });
        if (ctrl instanceof Composite)
            ((Composite) ctrl).layout(true, true);
        return this;
    }

    public Control<T> dispose() {
        ctrl.dispose();
        return this;
    }

    protected GridData data() {
        if (ctrl.getLayoutData() == null)
            ctrl.setLayoutData(Layout.Grid.data(GridData.FILL_HORIZONTAL, true, false));
        return (GridData) ctrl.getLayoutData();
    }

    /**
     * Calls every method of the listener that carries the annotation and takes the event.
     */
    protected static void dispatch(Object listener, Class<? extends Annotation> annotation, Object event) {
        Set<String> called = new HashSet<>();
        for (Class<?> type = listener.getClass(); type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (!method.isAnnotationPresent(annotation) || method.getParameterCount() != 1
                        || !method.getParameterTypes()[0].isInstance(event) || !called.add(method.getName()))
                    continue;
                try {
                    method.setAccessible(true);
                    method.invoke(listener, event);
                } catch (InvocationTargetException e) {
                    e.getCause().printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
