/*
 * Settings row with a dropdown of fixed string items, stored in Settings under the item id. The
 * constructor selects the stored value if there is one, otherwise the first item. Each change in
 * the dropdown calls onValueChanged, which writes the selection and saves Settings at once, so
 * there is no separate apply step.
 */
package at.lineapp.desktop.ui.controls;

import at.int32.sweaty.ui.Control;
import at.int32.sweaty.ui.Grid;
import at.int32.sweaty.ui.annotations.OnValueChanged;
import at.int32.sweaty.ui.annotations.OnValueChangedEvent;
import at.int32.sweaty.ui.controls.Dropdown;
import at.int32.sweaty.ui.controls.Label;
import at.lineapp.desktop.config.Settings;

import org.eclipse.swt.layout.GridData;

public class SettingsItemDropdown extends SettingsItem<String> {

	private Dropdown dd;
    private Grid root;

	public SettingsItemDropdown(SettingsGroup grp, String id, String title, String... items) {
		super(grp, id, title);
		root = new Grid(grp.ctrl()).columns(2, false);
		// The label's top margin is raised to 3 so it lines up with the dropdown beside it.
		labelGrid.marginTop(3).update();

		dd = new Dropdown(root);
		((GridData)dd.ctrl().getLayoutData()).widthHint = 120;

		dd.add(items);
		// An unset or empty stored value falls back to the first item, index 0.
		if(value != null && !value.isEmpty()) {
            System.out.println("select avlue = "+value);
            dd.select(value);
        }
		else
			dd.select(0);


		// Passes this item as the change handler, so the dropdown calls the method marked
		// @OnValueChanged.
		dd.changed(this);
	}

     @Override
     protected String load() {
         return Settings.instance().get(id);
     }

    public SettingsItemDropdown postfix(String text){
        // Puts a label in the second column of root, to the right of the dropdown, e.g. for a
        // unit.
        new Label(new Grid(root).marginTop(3)).text(text).left();
        return this;
    }

	@Override
	public boolean containsControl(Control<?> ctrl) {
		return dd == ctrl;
	}

	@OnValueChanged
	public void onValueChanged(OnValueChangedEvent<String> evt) {
        save();
	}

    @Override
    public void save() {

        Settings.instance().put(id, dd.selection());
        Settings.instance().save();
    }
}
