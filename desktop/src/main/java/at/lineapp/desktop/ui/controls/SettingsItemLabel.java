/*
 * Read-only settings row that shows a fixed text beside its title. Nothing is loaded or saved, and
 * containsControl always returns false, so it claims no control.
 */
package at.lineapp.desktop.ui.controls;

import at.int32.sweaty.ui.Control;
import at.int32.sweaty.ui.Grid;
import at.int32.sweaty.ui.controls.Label;

public class SettingsItemLabel extends SettingsItem<String> {

	public SettingsItemLabel(SettingsGroup grp, String id, String title, String value) {
		super(grp, id, title);
		new Label(new Grid(grp.ctrl()).marginTop(2)).text(value).left();
	}

     @Override
     protected String load() {
         return null;
     }

     @Override
	public boolean containsControl(Control<?> ctrl) {
		return false;
	}

    @Override
    public void save() {

    }
}
