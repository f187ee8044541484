/*
 * Runs one desktop instance as a child process for tests and drives it by text commands. main may
 * store a profile and complete setup, then starts a daemon thread that reads stdin lines; each
 * line is split on spaces and run on the UI thread with syncExec, and its one-line answer is
 * printed, so answers come back in command order. run looks up controls by a depth-first search of
 * the window, reads states from background colours or offscreen snapshots, and fakes input by
 * sending SWT events straight to listeners.
 */
package at.lineapp.desktop;

import at.lineapp.desktop.bus.DesktopBus;
import at.lineapp.desktop.config.Settings;
import at.lineapp.desktop.events.SetupCompletedEvent;
import at.lineapp.desktop.ui.Colors;
import at.lineapp.desktop.ui.images.Images;
import at.lineapp.desktop.ui.windows.MainWindow;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.slf4j.LoggerFactory;

/**
 * Test helper: one FLUX desktop instance, past the licence check by the SetupCompletedEvent that tests post,
 * driven by commands on stdin that click its controls and answered from what its window shows.
 */
public class DesktopPeer {

    private static Shell shell;
    /**
     * Scratch list for the type command, filled and cleared within one call on the UI thread.
     */
    private static List<Text> fields = new ArrayList<>();

    /** with no arguments the window stays on its setup screen; with a name (and mode) it shows the main screen */
    public static void main(String[] args) {
        if (args.length > 0) {
            Settings.instance().put("name", args[0]);
            Settings.instance().put("role", "Tester");
            if (args.length > 1) Settings.instance().put("mode", args[1]);
            Settings.instance().save();
        }

        MainWindow window = new MainWindow();
        if (args.length > 0) DesktopBus.instance().post(new SetupCompletedEvent(true));
        shell = Display.getDefault().getShells()[0];

        Thread commands = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) {
                    String[] cmd = line.split(" ");
                    // syncExec blocks the reader until the command has run, so the next line is
                    // not read before this answer is printed.
                    Display.getDefault().syncExec(() -> System.out.println(run(cmd)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // Daemon, so the blocked stdin read does not keep the process alive after the window
        // closes.
        commands.setDaemon(true);
        commands.start();
        System.out.println("READY");
        window.show();
    }

    private static String run(String[] cmd) {
        switch (cmd[0]) {
            case "item":
                // A line item is found by its name label inside a parent painted in a line colour;
                // the answer names that colour, e.g. ITEM Bob Standby, or none.
                Label item = find(shell, Label.class, l -> l.getText().equals(cmd[1]) && lineColour(l.getParent()) != null);
                return "ITEM " + cmd[1] + " " + (item == null ? "none" : lineColour(item.getParent()));
            case "listed":
                // True when a label with the name sits outside any line-coloured parent, which
                // excludes the grid item of the same name.
                return "LISTED " + cmd[1] + " " + (find(shell, Label.class, l -> l.getText().equals(cmd[1]) && lineColour(l.getParent()) == null) != null);
            case "click":
            case "doubleclick":
                Label name = find(shell, Label.class, l -> l.getText().equals(cmd[1]) && lineColour(l.getParent()) != null);
                // The event goes to the coloured parent, not to the label; fire sets count 1 or 2
                // to match.
                fire(name.getParent(), cmd[0].equals("click") ? SWT.MouseUp : SWT.MouseDoubleClick);
                return "DONE";
            case "volume":
                Label line = find(shell, Label.class, l -> l.getText().equals(cmd[1]) && lineColour(l.getParent()) != null);
                // The Scale is searched in the item's grandparent, the composite that holds the
                // coloured one.
                Scale scale = find(line.getParent().getParent(), Scale.class, s -> true);
                scale.setSelection(Integer.parseInt(cmd[2]));
                // setSelection alone sends no Selection event, so the listener is notified by
                // hand.
                scale.notifyListeners(SWT.Selection, new Event());
                return "DONE";
            case "shortcut":
                // Any name other than settings or broadcast means the microphone; matching either
                // image by identity finds the button whichever state it shows.
                Image off = cmd[1].equals("settings") ? Images.instance().settings_off() : cmd[1].equals("broadcast") ? Images.instance().broadcastOff() : Images.instance().micOff();
                Image on = cmd[1].equals("settings") ? Images.instance().settings_on() : cmd[1].equals("broadcast") ? Images.instance().broadcastOn() : Images.instance().micOn();
                fire(find(shell, Label.class, l -> l.getImage() == off || l.getImage() == on), SWT.MouseUp);
                return "DONE";
            case "window":
                return "WINDOW " + shell.getText() + " " + shell.getSize().x + "x" + shell.getSize().y;
            case "type":
                // The predicate adds each Text to fields and is always false, so find walks the
                // whole window and fields ends up with every Text in tree order; the index picks
                // one, and a missing third word clears it.
                Text field = find(shell, Text.class, t -> !fields.add(t) && false);
                fields.get(Integer.parseInt(cmd[1])).setText(cmd.length > 2 ? cmd[2] : "");
                fields.clear();
                return "DONE";
            case "press":
                fire(find(shell, Label.class, l -> l.getText().equals(cmd[1])), SWT.MouseUp);
                return "DONE";
            case "avatar":
                Canvas avatar = find(shell, Canvas.class, c -> true);
                // Queued instead of fired at once: the click can open a dialog that blocks until
                // closed, and inside this syncExec that would hold the reader thread and delay the
                // answer.
                shell.getDisplay().asyncExec(() -> fire(avatar, SWT.MouseUp));
                return "DONE";
            case "pixel":
                Canvas canvas = find(shell, Canvas.class, c -> true);
                // Reads the centre pixel of the first canvas and answers with SWT's RGB text, e.g.
                // RGB {255, 0, 0}.
                return "PIXEL " + snapshot(canvas).palette.getRGB(snapshot(canvas).getPixel(canvas.getSize().x / 2, canvas.getSize().y / 2));
            case "log":
                return "LOG " + find(shell, org.eclipse.swt.widgets.List.class, l -> true).getItemCount();
            case "logged":
                // split broke the expected text at its spaces, so the words after the command are
                // joined again.
                String text = String.join(" ", Arrays.copyOfRange(cmd, 1, cmd.length));
                return "LOGGED " + Arrays.stream(find(shell, org.eclipse.swt.widgets.List.class, l -> true).getItems()).anyMatch(i -> i.endsWith(text));
            case "error":
                LoggerFactory.getLogger(DesktopPeer.class).error("lost line", new IllegalStateException("no answer"));
                return "DONE";
            case "texts":
                List<String> texts = new ArrayList<>();
                // Same always-false trick as type: it collects the text of every visible label in
                // tree order, and the pipes around the join let tests match whole entries such as
                // |Anna|Tester|.
                find(shell, Label.class, l -> l.isVisible() && !texts.add(l.getText()));
                return "TEXTS |" + String.join("|", texts) + "|";
            case "level":
                // The level meter is the composite laid out with a width hint of 5.
                return "LEVEL " + litRows(find(shell, Composite.class, c -> c.getLayoutData() instanceof GridData && ((GridData) c.getLayoutData()).widthHint == 5));
            default:
                // Any unknown word, such as close, closes the window.
                shell.close();
                return "CLOSED";
        }
    }

    private static String lineColour(Composite parent) {
        Color colour = parent.getBackground();
        if (colour.equals(Colors.Lines.Standby)) return "Standby";
        if (colour.equals(Colors.Lines.PTT)) return "PTT";
        if (colour.equals(Colors.Lines.Perma)) return "Perma";
        if (colour.equals(Colors.Lines.Disabled)) return "Disabled";
        return null;
    }

    /** the first control of the type below the parent for which the test holds */
    private static <T extends Control> T find(Composite parent, Class<T> type, Predicate<T> test) {
        for (Control child : parent.getChildren()) {
            // Tests a child before its descendants, so the first match in depth-first order wins;
            // returns null when nothing matches.
            if (type.isInstance(child) && test.test(type.cast(child))) return type.cast(child);
            if (child instanceof Composite) {
                T found = find((Composite) child, type, test);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void fire(Control control, int type) {
        Event event = new Event();
        event.button = 1;
        event.count = type == SWT.MouseUp ? 1 : 2;
        event.x = 1;
        event.y = 1;
        control.notifyListeners(type, event);
    }

    /** what the control draws, even where another window covers it */
    private static ImageData snapshot(Control control) {
        Image image = new Image(control.getDisplay(), control.getSize().x, control.getSize().y);
        GC gc = new GC(image);
        control.print(gc);
        gc.dispose();
        ImageData data = image.getImageData();
        image.dispose();
        return data;
    }

    /** rows of the level meter that are drawn in another colour than its background */
    private static int litRows(Composite level) {
        ImageData data = snapshot(level);
        int rows = 0;
        for (int y = 0; y < data.height; y++) {
            // Samples column 2 of each row; a row counts unless it shows the meter's gray or the
            // parent's background, so a meter with 30 coloured rows answers 30.
            RGB rgb = data.palette.getRGB(data.getPixel(2, y));
            if (!rgb.equals(Colors.Gray.getRGB()) && !rgb.equals(level.getParent().getBackground().getRGB())) rows++;
        }
        return rows;
    }
}
