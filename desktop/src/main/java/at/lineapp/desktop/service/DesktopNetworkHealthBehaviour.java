/*
 * Fixed desktop network-health values: both rate getters return 5, and the receiving timeout
 * returns 2.
 */
package at.lineapp.desktop.service;

import at.lineapp.lineapplib.service.health.NetworkHealthBehaviour;

public class DesktopNetworkHealthBehaviour extends NetworkHealthBehaviour {

    @Override
    public int getNormalRate() {
        return 5;
    }

    @Override
    public int getUserActionRate() {
        return 5;
    }

    @Override
    public int getReceivingTimeout() {
        return 2;
    }
}
