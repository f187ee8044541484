package at.lineapp.lineapplib.utils.os;

import java.util.Locale;

/**
 * Tells the operating system the program runs on
 */
public class OS {

    private static final String name = System.getProperty("os.name").toLowerCase(Locale.ROOT);

    public static boolean isMac() {
        return name.contains("mac");
    }

    public static boolean isWindows() {
        return name.contains("win");
    }
}
