/*
 * Connection policy that turns off automatic acceptance of both ordinary and permanent
 * connections.
 */
package at.lineapp.lineapplib.service.behaviours;

public class DefaultConnectionBehaviour extends ConnectionBehaviour{

	public DefaultConnectionBehaviour() {
		super();
		super.autoAcceptConnections = false;
		super.autoAcceptPermanentConnections = false;
	}

}
