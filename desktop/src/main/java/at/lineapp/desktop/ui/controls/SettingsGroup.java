/*
 * Builds one section of a settings page: a header row with an icon and a title, then a two-column
 * grid with equal column widths. Settings items add their label and control into that grid through
 * ctrl().
 */
package at.lineapp.desktop.ui.controls;

import at.int32.sweaty.ui.Control;
import at.int32.sweaty.ui.Grid;
import at.int32.sweaty.ui.controls.Label;

import org.eclipse.swt.graphics.Image;

public class SettingsGroup {

	private Image img;
	private String title;
	private Grid content;

	public SettingsGroup(Control<?> parent, Image img, String title) {
		this.img = img;
		this.title = title;

		Grid grid = new Grid(parent).columns(2).spacing(10, 0);
		new Label(grid).image(img).right();
		new Label(grid).text(title).size(16).left();

		content = new Grid(parent).marginTop(15).marginBottom(35).spacing(10).columns(2, true);
	}

	public Control<?> ctrl() {
		return content;
	}
}
