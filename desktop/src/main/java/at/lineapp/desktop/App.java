/*
 * Sets the SLF4J simple logger default level to TRACE, then opens the main window.
 */
package at.lineapp.desktop;

import at.lineapp.desktop.ui.windows.MainWindow;

public class App {

    public static void main(String[] args) {
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "TRACE");
        new MainWindow().show();
    }
}
