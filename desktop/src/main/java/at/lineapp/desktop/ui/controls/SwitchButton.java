/*
 * Toggle button drawn with the app's switch-on and switch-off images; checked sets the stored flag
 * and returns this for chaining.
 */
package at.lineapp.desktop.ui.controls;

import at.int32.sweaty.ui.Control;
import at.int32.sweaty.ui.controls.ToggleButton;
import at.lineapp.desktop.ui.images.Images;

public class SwitchButton extends ToggleButton {

	public SwitchButton(Control<?> parent) {
		super(parent);
		off(Images.instance().switch_off());
		on(Images.instance().switch_on());
	}

	public SwitchButton checked(boolean checked) {
		this.checked = checked;
		return this;
	}

}
