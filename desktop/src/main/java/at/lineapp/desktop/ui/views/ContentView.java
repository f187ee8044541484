/*
 * Builds the main content area as a single root grid holding either the server view or the line
 * grid, depending on the app mode. It registers on the desktop bus during onInit. When a settings
 * event arrives, it adds a second, 293-wide column with a SettingsView, or disposes that column
 * and returns to one column.
 */
package at.lineapp.desktop.ui.views;

import at.int32.sweaty.ui.Control;
import at.int32.sweaty.ui.Grid;
import at.int32.sweaty.ui.View;
import at.lineapp.desktop.AppMode;
import at.lineapp.desktop.bus.DesktopBus;
import at.lineapp.desktop.events.SettingsViewOpenedEvent;
import at.lineapp.desktop.ui.views.content.LineGridView;
import at.lineapp.desktop.ui.views.content.ServerView;
import at.lineapp.desktop.ui.views.content.SettingsView;

import com.squareup.otto.Subscribe;

/**
 * Main content view
 */
public class ContentView extends View {

    /* controls */
    private Grid root, settingsGrid;

    /* views */
    private View grid;
    /**
     * Stays null until the first open event, and is disposed, not cleared, on close.
     */
    private View settings;

    public ContentView(Control parent) {
        super(parent);
    }

    /**
     * Called when view has been initialized by ui.
     */
    @Override
    public void onInit() {
        /* create container */
        root = new Grid(this);

        /* create sub-views */
        grid = AppMode.get() == AppMode.Mode.P2P_SERVER ? new ServerView(root) : new LineGridView(root);

        /* register event-listener */
        DesktopBus.instance().register(this);
    }

    /**
     * Displays settings view
     *
     * @param event opening event
     */
    @Subscribe
    public void onSettingsViewOpened(SettingsViewOpenedEvent event) {
        if (event.get()) {
            // Switching to two columns before creating settingsGrid places the new grid beside the
            // main view.
            root.columns(2, false).update();

            settingsGrid = new Grid(root, true, false).width(293);

            settings = new SettingsView(settingsGrid);
        } else {
            // The null checks cover a close event that arrives before settings was ever opened.
            if (settings != null) settings.dispose();
            if (settingsGrid != null) settingsGrid.dispose();
            root.columns(1).update();
        }
        // Runs on both branches so the layout is recomputed after controls are added or disposed.
        root.update();
    }
}
