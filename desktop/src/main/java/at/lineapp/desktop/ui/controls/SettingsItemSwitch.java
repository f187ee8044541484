/*
 * Settings row with an on/off switch whose state is stored in Settings as "true" or "false". An
 * unset key counts as on, unless the four-argument constructor is given false.
 */
package at.lineapp.desktop.ui.controls;

import at.int32.sweaty.ui.Control;
import at.lineapp.desktop.config.Settings;

public class SettingsItemSwitch extends SettingsItem<Boolean> {

	private SwitchButton btn;

	public SettingsItemSwitch(SettingsGroup grp, String id, String title, boolean isChecked) {
        this(grp, id, title);
        String val = Settings.instance().get(id);
        // The default applies only when nothing is stored: with isChecked false and an empty key
        // the switch starts off, while a stored "true" wins over isChecked.
        if(!isChecked && (val == null || val.isEmpty())) {
            value = false;
            btn.off();
        }
	}

    public SettingsItemSwitch(SettingsGroup grp, String id, String title) {
        super(grp, id, title);
        btn = new SwitchButton(grp.ctrl()).right();
        if(value)
            btn.on();
        else
            btn.off();
    }

    public SettingsItemSwitch toggle(Object item) {
		btn.toggle(item);
		return this;
	}

	@Override
	public boolean containsControl(Control<?> ctrl) {
		return btn == ctrl;
	}

    @Override
    protected Boolean load() {
        String val = Settings.instance().get(id);
        // An unset or empty key counts as on.
        if(val == null || val.isEmpty())
            return true;
        return Boolean.parseBoolean(val);
    }

    @Override
    public void save() {
        Settings.instance().put(id, Boolean.toString(btn.checked()));
        Settings.instance().save();
    }
}
