/*
 * Splash view that shows the logo with slogan centred 175 px from the top and the application
 * version in light grey beneath it.
 */
package at.lineapp.desktop.ui.views.setup;

import at.int32.sweaty.ui.Control;
import at.int32.sweaty.ui.Grid;
import at.int32.sweaty.ui.View;
import at.int32.sweaty.ui.controls.Label;
import at.lineapp.desktop.ui.Colors;
import at.lineapp.desktop.ui.Defines;
import at.lineapp.desktop.ui.images.Images;

public class IntroView extends View {

	public IntroView(Control c) {
		super(c);
	}

	@Override
	public void onInit() {
		Grid root = new Grid(this, false);

		new Label(new Grid(root).marginTop(175)).image(Images.instance().logo_slogan()).center();
		// The version text comes from Defines.appVersion.
		new Label(new Grid(root).marginTop(10)).text(Defines.appVersion)
			   .size(18).foreground(Colors.LighterGray).center();
	}
}
