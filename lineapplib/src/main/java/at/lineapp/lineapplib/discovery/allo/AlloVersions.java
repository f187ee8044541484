package at.lineapp.lineapplib.discovery.allo;

/**
 * Possible versions of the packets our allo system send out
 * @see AlloDiscoveryManager
 */
public class AlloVersions {
	/**
	 * AlloSender writes this as byte 0. AlloReceiver does not compare it.
	 */
	public static final int standardVersion = 0x02;
	public static final int serverVersion = 0x0A;
}
