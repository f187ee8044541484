/*
 * Assembles and drives the line service. The Builder fills in defaults and creates one
 * ConnectionManager, whose constructor builds a ClientManager and registers on both buses. start
 * creates and starts a NetworkManager and an AudioManager, opens the client store, then posts
 * ConnectionManagerStartedEvent. If an IOException or initializer error occurs, start posts
 * DeviceNotSupportedEvent instead, and this object's own handler answers it with stop.
 * createNewHelloMessage works only while started and fills a hello message from the personal info,
 * the network server port and a per-client audio line.
 */
package at.lineapp.lineapplib.service;

import at.lineapp.lineapplib.audio.AudioConfig;
import at.lineapp.lineapplib.audio.AudioFormat;
import at.lineapp.lineapplib.audio.AudioLine;
import at.lineapp.lineapplib.audio.AudioManager;
import at.lineapp.lineapplib.audio.MediaPlayer;
import at.lineapp.lineapplib.audio.behaviours.DefaultAudioControlBehaviour;
import at.lineapp.lineapplib.audio.java.JavaMediaPlayer;
import at.lineapp.lineapplib.bus.ClientBus;
import at.lineapp.lineapplib.bus.ServiceBus;
import at.lineapp.lineapplib.client.Client;
import at.lineapp.lineapplib.client.PersonalInfo;
import at.lineapp.lineapplib.client.messages.HelloMessage;
import at.lineapp.lineapplib.client.storage.EmptyDao;
import at.lineapp.lineapplib.client.storage.IClientDAO;
import at.lineapp.lineapplib.discovery.DiscoveryConfig;
import at.lineapp.lineapplib.discovery.DiscoveryMode;
import at.lineapp.lineapplib.events.ConnectionManagerStartedEvent;
import at.lineapp.lineapplib.events.DeviceNotSupportedEvent;
import at.lineapp.lineapplib.service.behaviours.ConnectionBehaviour;
import at.lineapp.lineapplib.service.behaviours.DefaultConnectionBehaviour;
import at.lineapp.lineapplib.service.behaviours.DefaultResurrectionBehaviour;
import at.lineapp.lineapplib.service.behaviours.ResurrectionBehaviour;
import at.lineapp.lineapplib.service.health.DefaultNetworkHealthBehaviour;
import at.lineapp.lineapplib.service.health.NetworkHealthBehaviour;

import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.ArrayList;

public class ConnectionManager {

    private boolean running = false;
    /**
     * Set before start does its work and cleared by stop; it keeps both from running twice and
     * gates createNewHelloMessage.
     */
    private boolean started;
    private boolean startRequested = false;
    private PersonalInfo personalInfo;
    private DiscoveryConfig discoveryConfig;
    private NetworkManager networkManager;
    private AudioManager audioManager;
    /**
     * Made once in the constructor and reused across restarts, unlike the network and audio
     * managers, which each start replaces.
     */
    private ClientManager clientManager;
    private MediaPlayer mediaPlayer;
    private ArrayList<String> capabilities;
    private NetworkHealthBehaviour networkHealthBehaviour;
    private String version;

    /**
     * Private: instances come only from Builder.build.
     */
    private ConnectionManager(IClientDAO clientDAO, PersonalInfo personalInfo, DiscoveryConfig discoveryConfig, MediaPlayer mediaPlayer,
                              ConnectionBehaviour conBehaviour, ArrayList<String> capabilities, NetworkHealthBehaviour networkHealthBehaviour,
                              ResurrectionBehaviour resurrectionBehaviour, String version) {
        ServiceBus.instance().register(this);
        ClientBus.instance().register(this);
        this.personalInfo = personalInfo;
        this.capabilities = capabilities;
        this.discoveryConfig = discoveryConfig;
        this.mediaPlayer = mediaPlayer;
        this.networkHealthBehaviour = networkHealthBehaviour;
        this.version = version;
        clientManager = new ClientManager(clientDAO, conBehaviour, resurrectionBehaviour);
    }

    public boolean isRunning(){
        return running;
    }

    public void start() {
        // A second start while started does nothing; a start after stop creates fresh network and
        // audio managers.
        if(started) return;
        startRequested = true;
        started = true;

        try {
            // The NetworkManager constructor already starts discovery; its start then launches the
            // handler thread.
            networkManager = new NetworkManager(this, discoveryConfig, networkHealthBehaviour);
            networkManager.start();

            audioManager = new AudioManager(mediaPlayer);
            audioManager.start();

            clientManager.start();

            if(startRequested) running = true;
            ServiceBus.instance().post(new ConnectionManagerStartedEvent(true));
        } catch (ExceptionInInitializerError | IOException e) {
            ServiceBus.instance().post(new DeviceNotSupportedEvent());
        }
    }

    /**
     * Returns at once unless started, so repeated stop calls do nothing; running also drops to
     * false.
     */
    public void stop() {
        if (!started) return;

        started = false;
        running = false;

        // These null checks cover a start that failed before the managers were created.
        if (networkManager != null) {
            networkManager.stop();
        }

        if (audioManager != null) {
            audioManager.stop();
        }

        if (clientManager != null) {
            clientManager.stop();
        }
    }

    public PersonalInfo getPersonalInfo() {
        return personalInfo;
    }

    public NetworkManager getNetworkManager() {
        return networkManager;
    }

    public AudioManager getAudioManager() {
        return audioManager;
    }

    public ClientManager getClientManager() {
        return clientManager;
    }

    /**
     * Returns null until start has run; the client must be non-null.
     */
    public HelloMessage createNewHelloMessage(Client client) {
        if (!started) return null;
        HelloMessage helloMessage = new HelloMessage();
        AudioLine line;

        // Reuses the client's audio line while it is open; otherwise opens a new line and stores
        // it on the client, so the next hello keeps the same voice port.
        if (client.getAudioLine() == null || client.getAudioLine().isClosed()) {
            line = audioManager.openNewLine();
            client.setAudioLine(line);
        } else {
            line = client.getAudioLine();
        }

        helloMessage.avatar = getPersonalInfo().getAvatarBase64();
        helloMessage.name = personalInfo.getName();
        helloMessage.role = personalInfo.getRole();
        // Control traffic goes to the network handler's port, and voice goes to the line's
        // receiving port.
        helloMessage.controlPort = networkManager.getServerPort();
        helloMessage.voicePort = line.getReceivingPort();
        helloMessage.protocol = 1;
        helloMessage.type = personalInfo.getType();
        helloMessage.platform = personalInfo.getPlatform();
        helloMessage.appversion = version;
        helloMessage.deviceId = personalInfo.getUuid().toString();
        helloMessage.bookingId = personalInfo.getBookingId();
        // A new list, so edits to the message's capabilities do not reach this manager's list.
        helloMessage.capabilities = new ArrayList<>();
        helloMessage.capabilities.addAll(capabilities);

        return helloMessage;
    }

    /**
     * Handles the event posted from start's failure path as well as any such event posted on the
     * buses this object joined.
     */
    @Subscribe
    public void onDeviceNotSupportedReceived(DeviceNotSupportedEvent e) {
        stop();
    }

    /**
     * Collects optional settings; build replaces each unset one with a default.
     */
    public static class Builder {
        private IClientDAO clientDao;
        private PersonalInfo personalInfo;
        private ConnectionBehaviour connectionBehaviour;
        private ArrayList<String> capabilities;
        private NetworkHealthBehaviour networkHealthBehaviour;
        private String version;
        private ResurrectionBehaviour resurrectionBehaviour;
        private DiscoveryConfig discoveryConfig;
        private AudioConfig audioConfig;
        private MediaPlayer mediaPlayer;

        public Builder() {}

        /**
         * Defaults are written back into the builder's fields, so a second build reuses the same
         * default instances, such as the capabilities list.
         */
        public ConnectionManager build() {
            if (connectionBehaviour == null) {
                connectionBehaviour = new DefaultConnectionBehaviour();
            }
            if (networkHealthBehaviour == null) {
                networkHealthBehaviour = new DefaultNetworkHealthBehaviour();
            }
            if (clientDao == null) {
                clientDao = new EmptyDao();
            }
            if(resurrectionBehaviour == null){
                resurrectionBehaviour = new DefaultResurrectionBehaviour();
            }
            // An empty list counts as unset and is replaced by the four defaults, built as an
            // anonymous ArrayList subclass.
            if(capabilities == null || capabilities.size() == 0) {
                capabilities = new ArrayList<String>() {{
                    add("ptt");
                    add("permanent");
                    add("avatar");
                    add("management");
                }};
            }
            if(discoveryConfig == null){
                discoveryConfig = new DiscoveryConfig(null, "239.192.1.1",
                        5055, personalInfo.getUuid(), DiscoveryMode.P2P_CLASSIC, 1000);
            }
            // audioConfig only feeds the default JavaMediaPlayer, so it is ignored when a
            // mediaPlayer is supplied.
            if(audioConfig == null){
                audioConfig = new AudioConfig(
                        new AudioFormat(48000, 16, 1), AudioConfig.Mode.STREAM);
            }
            if(mediaPlayer == null){
                mediaPlayer = new JavaMediaPlayer(audioConfig, new DefaultAudioControlBehaviour());
            }

            return new ConnectionManager(clientDao, personalInfo, discoveryConfig, mediaPlayer,
                    connectionBehaviour, capabilities, networkHealthBehaviour, resurrectionBehaviour, version);
        }

        /**
         * Each setter stores its value unchecked and returns this for chaining; passing null for a
         * field that build defaults gets that default.
         */
        public Builder clientDao(IClientDAO clientDao) {
            this.clientDao = clientDao;
            return this;
        }

        public Builder personalInfo(PersonalInfo personalInfo) {
            this.personalInfo = personalInfo;
            return this;
        }

        public Builder connectionBehaviour(ConnectionBehaviour connectionBehaviour) {
            this.connectionBehaviour = connectionBehaviour;
            return this;
        }

        public Builder networkHealthBehaviour(NetworkHealthBehaviour networkHealthBehaviour) {
            this.networkHealthBehaviour = networkHealthBehaviour;
            return this;
        }

        public Builder capabilities(ArrayList<String> capabilities) {
            this.capabilities = capabilities;
            return this;
        }

        public Builder version(String version) {
            this.version = version;
            return this;
        }

        public Builder resurrectionBehaviour(ResurrectionBehaviour resurrectionBehaviour) {
            this.resurrectionBehaviour = resurrectionBehaviour;
            return this;
        }

        public Builder discoveryConfig(DiscoveryConfig discoveryConfig) {
            this.discoveryConfig = discoveryConfig;
            return this;
        }

        public Builder audioConfig(AudioConfig audioConfig) {
            this.audioConfig = audioConfig;
            return this;
        }

        public Builder mediaPlayer(MediaPlayer mediaPlayer) {
            this.mediaPlayer = mediaPlayer;
            return this;
        }
    }
}
