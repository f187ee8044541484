/*
 * Connection behaviour that, once the base constructor has run, switches on automatic acceptance
 * of both ordinary and permanent connections.
 */
package at.lineapp.desktop.client;

import at.lineapp.lineapplib.service.behaviours.ConnectionBehaviour;

public class DesktopConnectionBehaviour extends ConnectionBehaviour {
    public DesktopConnectionBehaviour() {
        super();

        autoAcceptConnections = true;
        autoAcceptPermanentConnections = true;
    }
}
