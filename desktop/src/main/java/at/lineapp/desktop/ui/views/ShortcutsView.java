/*
 * Builds the shortcut strip: a settings toggle, a broadcast toggle, a microphone toggle and a
 * level indicator. All three toggles report to onToggle, which tells them apart by comparing the
 * event source with the stored controls. Broadcast switches push-to-talk on paired clients, the
 * mic toggle goes to the audio manager, and settings posts a SettingsViewOpenedEvent on the
 * desktop bus, which ContentView subscribes to.
 */
package at.lineapp.desktop.ui.views;

import at.int32.sweaty.ui.Control;
import at.int32.sweaty.ui.Grid;
import at.int32.sweaty.ui.View;
import at.int32.sweaty.ui.annotations.OnToggle;
import at.int32.sweaty.ui.annotations.OnToggleEvent;
import at.int32.sweaty.ui.controls.ToggleButton;
import at.lineapp.desktop.bus.DesktopBus;
import at.lineapp.desktop.events.SettingsViewOpenedEvent;
import at.lineapp.desktop.service.Service;
import at.lineapp.desktop.ui.Colors;
import at.lineapp.desktop.ui.controls.Level;
import at.lineapp.desktop.ui.images.Images;
import at.lineapp.lineapplib.client.Client;

import java.util.List;

/**
 * Shortcuts.
 */
public class ShortcutsView extends View{

    /**
     * These references are kept only so onToggle can match event.source() by identity.
     */
    private Control broadcast, muteMic, settings;

    public ShortcutsView(Control parent) {
        super(parent);
    }

    public void onInit() {
        Grid container = new Grid(this)
                .background(Colors.LightGray);

        /* container for shortcut keys */
        Grid keys = new Grid(container, false)
                .marginVertical(20)
                .spacing(30);

        // Starts off, matching ContentView, which begins without a settings column.
        settings = new ToggleButton(keys)
                .on(Images.instance().settings_on())
                .off(Images.instance().settings_off())
                .off()
                .center()
                .toggle(this)
                .handCursor();

        // Broadcast starts off; when checked, it sends push-to-talk to paired clients.
        broadcast = new ToggleButton(keys)
                .on(Images.instance().broadcastOn())
                .off(Images.instance().broadcastOff())
                .toggle(this)
                .off()
                .center()
                .handCursor();

        // Unlike the other two toggles, the microphone toggle starts in the on state.
        muteMic = new ToggleButton(keys)
                .on(Images.instance().micOn())
                .off(Images.instance().micOff())
                .toggle(this)
                .on()
                .center()
                .handCursor();

        // The level is built with range 0 to 30 and value 0. It is not stored in a field, so this
        // class never updates it.
        new Level(keys)
                .min(0)
                .max(30)
                .value(0)
                .center();
    }

    /**
     * Each toggle passes its new state as event.checked() to the matching action.
     */
    @OnToggle
    public void onToggle(OnToggleEvent event) {
        /* broadcast: toggle push-to-talk on all paired clients */
        if (event.source() == broadcast) {
            // Gets every client known to the client manager; the loop below filters them.
            List<Client> clients = Service.instance().getManager().getClientManager().getAllClients();

            // Clients that are not paired and active are skipped, so they keep their current
            // push-to-talk state.
            for (Client client : clients)
                if (client.isPairedAndActive())
                    client.togglePushToTalk(event.checked());
        } else if (event.source() == muteMic) {
            // The checked state is passed straight through to toggleMicrophone.
            Service.instance().getManager().getAudioManager().toggleMicrophone(event.checked());
        } else if (event.source() == settings) {
            // true opens the settings column in ContentView, and false closes it.
            DesktopBus.instance().post(new SettingsViewOpenedEvent(event.checked()));
        }
    }
}
