/*
 * Keeps one process-wide mode, P2P until set replaces it, which any code can read or change
 * through the static methods.
 */
package at.lineapp.desktop;

public class AppMode {

    private static Mode mode = Mode.P2P;

    public static Mode get() {
        return mode;
    }

    public static void set(Mode mode) {
        AppMode.mode = mode;
    }

    public enum Mode {
        P2P, P2P_SERVER
    }

}
