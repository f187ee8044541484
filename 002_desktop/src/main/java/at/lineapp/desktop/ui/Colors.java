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

	// line colors are created together with the base colors
	static {
		Lines.Standby = new Color(Display.getCurrent(), 56, 145, 180);
		Lines.PTT = new Color(Display.getCurrent(), 60, 175, 135);
		Lines.Perma = new Color(Display.getCurrent(), 193, 53, 92);
		Lines.Disabled = new Color(Display.getCurrent(), 128, 128, 128);
		Lines.ListenOnly = new Color(Display.getCurrent(), 255,195,7);
	}
	
	public static class Lines {
		public static Color Standby;
		public static Color PTT;
		public static Color Perma;
		public static Color Disabled;
		public static Color ListenOnly;

	}
}
