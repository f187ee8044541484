/*
 * Shows the intro, then after INTRO_MILLIS replaces it with the profile form through an SWT timer,
 * which needs onInit to run on the UI thread.
 */
package at.lineapp.desktop.ui.views.setup;

import at.int32.sweaty.ui.Control;
import at.int32.sweaty.ui.Grid;
import at.int32.sweaty.ui.View;

import org.eclipse.swt.widgets.Display;

/**
 * Setup screen: the intro, then the profile form
 */
public class SetupView extends View {

	public static int INTRO_MILLIS = 2000;

	public SetupView(Control c) {
		super(c);
	}

	@Override
	public void onInit() {
		final Grid root = new Grid(this);
		final View intro = new IntroView(root);

		Display.getCurrent().timerExec(INTRO_MILLIS, new Runnable() {
			@Override
			public void run() {
				// Skips the swap if the window closed before the timer fired.
				if (root.ctrl().isDisposed())
					return;
				intro.dispose();
				new ProfileView(root);
				root.update();
			}
		});
	}
}
