/*
 * Builds the desktop service as a lazily created singleton. A ConnectionManager is assembled from
 * the desktop DAO, connection, audio and network-health pieces plus the user's details from
 * Settings, then handed to the library Service. The new instance registers on the ServiceBus,
 * where onServiceException prints any posted Exception.
 */
package at.lineapp.desktop.service;

import at.lineapp.desktop.audio.DesktopAudioConfig;
import at.lineapp.desktop.audio.behaviours.DesktopAudioControlBehaviour;
import at.lineapp.desktop.client.DesktopClientDAO;
import at.lineapp.desktop.client.DesktopConnectionBehaviour;
import at.lineapp.desktop.config.Settings;
import at.lineapp.desktop.ui.Defines;
import at.lineapp.lineapplib.audio.java.JavaMediaPlayer;
import at.lineapp.lineapplib.bus.ServiceBus;
import at.lineapp.lineapplib.client.PersonalInfo;
import at.lineapp.lineapplib.service.ConnectionManager;

import com.squareup.otto.Subscribe;

import java.util.UUID;

public class Service extends at.lineapp.lineapplib.service.Service {

    private static Service instance;

    public Service() {
        // buildManager must be static because it runs as the argument to super, before this object
        // exists.
        super(buildManager());
        ServiceBus.instance().register(this);
    }

    public static Service instance() {
        if (instance == null) {
            instance = new Service();
        }
        return instance;
    }

    private static ConnectionManager buildManager() {
        PersonalInfo personalInfo = getPersonalInfo();
        // One config object feeds both the manager and the media player, so both use the same
        // audio format.
        DesktopAudioConfig audioConfig = new DesktopAudioConfig();

        return new ConnectionManager.Builder()
                .personalInfo(personalInfo)
                .clientDao(new DesktopClientDAO())
                .connectionBehaviour(new DesktopConnectionBehaviour())
                .audioConfig(audioConfig)
                .mediaPlayer(new JavaMediaPlayer(audioConfig, new DesktopAudioControlBehaviour()))
                .networkHealthBehaviour(new DesktopNetworkHealthBehaviour())
                .version(Defines.appVersion)
                .build();
    }

    /**
     * Otto calls this for each Exception posted on the ServiceBus once the constructor has
     * registered this instance.
     */
    @Subscribe
    public void onServiceException(Exception e) {
        e.printStackTrace();
    }

    /**
     * Reads name, role, id and avatar from Settings, and the remaining arguments are fixed. The id
     * must parse as a UUID, or UUID.fromString throws IllegalArgumentException and construction
     * fails.
     */
    private static PersonalInfo getPersonalInfo() {
        return new PersonalInfo(
                Settings.instance().get("name"),
                Settings.instance().get("role"),
                UUID.fromString(Settings.instance().get("id")),
                Settings.instance().get("avatar"),
                0,
                "",
                "desktop",
                "desktop"
        );
    }

}
