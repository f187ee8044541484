/*
 * Application window that restores the saved app mode, subscribes to the desktop bus and builds
 * its layout on init. Until a SetupCompletedEvent reports completion only the setup view is shown.
 * After that the layout is rebuilt with sidebar, content and shortcuts views and the service is
 * started. Exiting interrupts the service and ends the process.
 */
package at.lineapp.desktop.ui.windows;

import at.int32.sweaty.ui.Grid;
import at.int32.sweaty.ui.Window;
import at.lineapp.desktop.AppMode;
import at.lineapp.desktop.bus.DesktopBus;
import at.lineapp.desktop.config.Settings;
import at.lineapp.desktop.events.SetupCompletedEvent;
import at.lineapp.desktop.service.Service;
import at.lineapp.desktop.ui.Defines;
import at.lineapp.desktop.ui.images.Images;
import at.lineapp.desktop.ui.views.ContentView;
import at.lineapp.desktop.ui.views.ShortcutsView;
import at.lineapp.desktop.ui.views.SidebarView;
import at.lineapp.desktop.ui.views.setup.SetupView;
import at.lineapp.lineapplib.utils.os.OS;

import com.squareup.otto.Subscribe;

public class MainWindow extends Window {
    /**
     * False at start, so onInit first builds the setup view.
     */
    private boolean setupCompleted = false;
    private Grid root;

    public MainWindow() {
        super(Defines.mainTitle);
    }

    @Override
    public void onInit() {
        setTitle(Defines.mainTitle);
        setAppImage(OS.isMac() ? Images.instance().logo_big() : Images.instance().logo_small());
        setSize(Defines.mainWidth, Defines.mainHeight);
        centerOnScreen();

        DesktopBus.instance().register(this);

        loadMode();
        loadViews();
    }

    @Override
    public void onExit() {
        Service.instance().interrupt();
        System.exit(0);
    }

    @Subscribe
    public void onSetupCompleted(SetupCompletedEvent event) {
        // A false value also rebuilds the layout, back to the setup view.
        setupCompleted = event.get();
        loadViews();
    }

    private void loadViews() {
        if (root != null) root.dispose();

        root = new Grid(this).columns(4, false);
        if (!setupCompleted) {
            new SetupView(new Grid(root).span(4));
        } else {
            // The four columns fill as 1 + 2 + 1: the sidebar, the content spanning two, then the
            // shortcuts.
            new SidebarView(new Grid(root, true, false).width(250));
            new ContentView(new Grid(root).span(2));
            new ShortcutsView(new Grid(root, true, false).width(50));

            Service.instance().start();
        }
        root.update();
    }

    private void loadMode() {
        String value = Settings.instance().get("mode");
        if (value != null) {
            try {
                // An unknown stored name makes valueOf throw; the exception is swallowed and the
                // mode is left as it was.
                AppMode.set(AppMode.Mode.valueOf(value));
            } catch (Exception ex) { }
        }
    }
}
