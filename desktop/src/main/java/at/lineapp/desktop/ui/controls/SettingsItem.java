/*
 * Base for one row of a settings group. It stores the key, loads the current value and adds a
 * right-aligned title label; subclasses add the control and decide how the value is loaded and
 * saved.
 */
package at.lineapp.desktop.ui.controls;

import at.int32.sweaty.ui.Control;
import at.int32.sweaty.ui.Grid;
import at.int32.sweaty.ui.controls.Label;

public abstract class SettingsItem<T>{
	
	protected Grid labelGrid;
	protected Label label;
	protected String id;
	protected T value;
	
	public SettingsItem(SettingsGroup grp, String id, String title) {
        this.id = id;
        // load runs inside this constructor, before any subclass field is set, so it may only use
        // id.
        this.value = load();

		labelGrid = new Grid(grp.ctrl()).marginTop(2);
		label = new Label(labelGrid).text(title).right();
	}

     protected abstract T load();
     public abstract boolean containsControl(Control<?> ctrl);
     public abstract void save();

}
