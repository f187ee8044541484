/*
 * Shows the user's avatar beside name and role, all read from Settings once at init, so later
 * changes are not shown until the view is built again.
 */
package at.lineapp.desktop.ui.views.sidebar;

import at.int32.sweaty.ui.Control;
import at.int32.sweaty.ui.Grid;
import at.int32.sweaty.ui.View;
import at.int32.sweaty.ui.controls.Avatar;
import at.int32.sweaty.ui.controls.Label;
import at.lineapp.desktop.config.Settings;
import at.lineapp.desktop.ui.Colors;

/**
 * The user's own avatar, name and role
 */
public class UserInfoView extends View {

	public UserInfoView(Control c) {
		super(c);
	}

	@Override
	public void onInit() {
		Grid root = new Grid(this, false).columns(2, false).margin(10).spacing(10);

		// The extra grid gives the avatar its own cell in the two-column root.
		new Avatar(new Grid(root, false, false))
				.size(50)
				.border(2)
				.color(Colors.LighterGray)
				.image(Settings.instance().get("avatar"));

		Grid text = new Grid(root, false);
		new Label(text).text(Settings.instance().get("name")).size(14).foreground(Colors.LighterGray);
		new Label(text).text(Settings.instance().get("role")).foreground(Colors.Gray);
	}
}
