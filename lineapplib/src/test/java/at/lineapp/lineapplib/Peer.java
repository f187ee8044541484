/*
 * Runs one peer in its own JVM for the multi-process tests. It builds and starts a
 * ConnectionManager in CAST_CLIENT discovery mode, subscribes to the AudioBus for the input level,
 * prints a READY line, then reads one command per stdin line. Each command acts on the manager or
 * on the first client the client manager lists. Queried commands answer with a line whose first
 * word names the command in capitals, which is what PeerProcess waits for. An unknown command or
 * the end of stdin exits the process.
 */
package at.lineapp.lineapplib;

import at.lineapp.lineapplib.bus.AudioBus;
import at.lineapp.lineapplib.client.Client;
import at.lineapp.lineapplib.client.PersonalInfo;
import at.lineapp.lineapplib.client.statemachine.ClientState;
import at.lineapp.lineapplib.discovery.DiscoveredClient;
import at.lineapp.lineapplib.discovery.DiscoveryConfig;
import at.lineapp.lineapplib.discovery.DiscoveryMode;
import at.lineapp.lineapplib.events.InputLevelChangedEvent;
import at.lineapp.lineapplib.service.ConnectionManager;

import com.squareup.otto.Subscribe;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.UUID;

/**
 * Test helper: one peer in its own process, a ConnectionManager driven by commands on stdin.
 * Discovery runs in CAST_CLIENT mode (no multicast): peers are joined with "connect".
 */
public class Peer {

    /**
     * Written by the bus subscriber and read by the stdin loop on another thread, hence volatile.
     */
    private static volatile float level;

    public static void main(String[] args) throws Exception {
        UUID id = UUID.randomUUID();
        ConnectionManager manager = new ConnectionManager.Builder()
                .personalInfo(new PersonalInfo(args[0], "Tester", id, null, 0, "", "desktop", "desktop"))
                .discoveryConfig(new DiscoveryConfig(null, "239.192.1.1", 5055, id, DiscoveryMode.CAST_CLIENT, 1000))
                .version("1.0.0")
                .build();
        manager.start();
        AudioBus.instance().register(new Object() {
            @Subscribe
            public void onLevel(InputLevelChangedEvent event) {
                level = event.get();
            }
        });
        // PeerProcess splits this line on spaces: the second word is the port, the third the UUID.
        // Another peer passes both to connect.
        System.out.println("READY " + manager.getNetworkManager().getServerPort() + " " + id);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] cmd = line.split(" ");
            // Chosen anew for each command and null before any client exists. Then state and
            // volume throw out of main, while status prints STATUS none.
            Client client = manager.getClientManager().getAllClients().stream().findFirst().orElse(null);
            switch (cmd[0]) {
                case "connect":
                    DiscoveredClient remote = new DiscoveredClient();
                    remote.setHost("127.0.0.1");
                    remote.setPort(Integer.parseInt(cmd[1]));
                    remote.setUuid(UUID.fromString(cmd[2]));
                    // Only the local side connects. The peer at that port and UUID learns of this
                    // one through the connection.
                    manager.getNetworkManager().connectTo(remote);
                    break;
                case "state":
                    client.setLocaleState(ClientState.valueOf(cmd[1]));
                    break;
                case "mic":
                    manager.getAudioManager().toggleMicrophone(Boolean.parseBoolean(cmd[1]));
                    break;
                case "volume":
                    client.getAudioLine().setVolume(Float.parseFloat(cmd[1]));
                    break;
                case "status":
                    // Fields in order: state, local state, remote state, disabled flag, name.
                    // Tests match substrings such as "PAIRED IDLE IDLE false Bob".
                    System.out.println(client == null ? "STATUS none" : "STATUS " + client.getState() + " " + client.getLocaleState()
                            + " " + client.getRemoteState() + " " + client.isDisabled() + " " + client.getName());
                    break;
                case "stop":
                    manager.stop();
                    System.out.println("STOPPED " + manager.isRunning());
                    break;
                case "start":
                    manager.start();
                    System.out.println("STARTED " + manager.isRunning());
                    break;
                case "level":
                    System.out.println("LEVEL " + level);
                    break;
                default:
                    System.exit(0);
            }
        }
        System.exit(0);
    }
}
