/*
 * Application-wide constants for the version string, main window size and window title.
 */
package at.lineapp.desktop.ui;

public class Defines {
	public static final String appVersion = "1.0.0";
	public static final int mainWidth = 1040, mainHeight = 700;
	public static final String mainTitle = "FLUX 1.0.0";
}
