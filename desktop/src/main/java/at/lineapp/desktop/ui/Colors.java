/*
 * Shared SWT colours created once, when the class is first loaded, from Display.getCurrent(),
 * which is only non-null on a thread that owns a Display, so the class should first be touched on
 * the UI thread. The nested Lines class holds a separate palette named after line states.
 */
package at.lineapp.desktop.ui;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public class Colors {
	public static Color Red = new Color(Display.getCurrent(), 255, 0, 0);
	public static Color Green = new Color(Display.getCurrent(), 0, 255, 0);
	public static Color Blue = new Color(Display.getCurrent(), 0, 0, 255);
	public static Color LightGray = new Color(Display.getCurrent(), 245, 245, 245);
	public static Color LighterGray = new Color(Display.getCurrent(), 255, 255, 255);
	public static Color DarkGray = new Color(Display.getCurrent(), 34, 45, 50);
	public static Color Gray = new Color(Display.getCurrent(), 191, 191, 191);

	/**
	 * Has its own static initialiser, so these colours are created only when Lines is first used,
	 * which also needs a current Display.
	 */
	public static class Lines {
		public static Color Standby = new Color(Display.getCurrent(), 56, 145, 180);
		public static Color PTT = new Color(Display.getCurrent(), 60, 175, 135);
		public static Color Perma = new Color(Display.getCurrent(), 193, 53, 92);
		public static Color Disabled = new Color(Display.getCurrent(), 128, 128, 128);
		public static Color ListenOnly = new Color(Display.getCurrent(), 255,195,7);

	}
}
