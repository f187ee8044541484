package at.lineapp.lineapplib.discovery;

/**
 * The different modes the discovery service can run in
 */
public enum DiscoveryMode {
    // p2p === peer to peer, you might also think of it as "local network discovery"
    P2P_CLASSIC, // both server and client are enabled
    /**
     * Only AlloDiscoveryManager.start() reads the mode; stop() halts both sides regardless.
     */
    P2P_CLIENT, // only listening is enabled
    P2P_SERVER, // only pinging is enabled

    CAST_SERVER,
    CAST_CLIENT
}
