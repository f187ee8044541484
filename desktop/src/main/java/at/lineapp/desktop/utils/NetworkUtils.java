package at.lineapp.desktop.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Collections;

/**
 * Network facts of this machine for the settings panel
 */
public class NetworkUtils {

    /**
     * @return the first IPv4 address of an interface that is up and not loopback, else the loopback address
     */
    public static String getDefaultInetAddress() {
        try {
            // Interfaces are taken in the order the platform lists them, so with several
            // interfaces up the first listed one wins.
            for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nic.isUp() || nic.isLoopback()) continue;
                for (InetAddress address : Collections.list(nic.getInetAddresses())) {
                    // IPv6 addresses are skipped; an interface with only IPv6 addresses is passed
                    // over.
                    if (address instanceof Inet4Address) return address.getHostAddress();
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // Reached when no interface qualifies or listing fails.
        return InetAddress.getLoopbackAddress().getHostAddress();
    }

    public static String getHostName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            // Used when the local host name cannot be resolved.
            return InetAddress.getLoopbackAddress().getHostName();
        }
    }
}
