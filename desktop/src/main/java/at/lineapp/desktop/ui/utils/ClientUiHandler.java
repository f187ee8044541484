/*
 * Turns a client's connection and push-to-talk states into the colors and direction icon used to
 * draw a line entry. Both color methods accept a null client and treat it like a disabled one.
 * getIndicator needs a non-null client and returns null when no icon applies.
 */
package at.lineapp.desktop.ui.utils;

import at.lineapp.desktop.ui.Colors;
import at.lineapp.desktop.ui.images.Images;
import at.lineapp.lineapplib.client.Client;
import at.lineapp.lineapplib.client.statemachine.ClientState;
import at.lineapp.lineapplib.client.statemachine.ConnectionState;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

/**
 * Handles states of clients.
 */
public class ClientUiHandler {

    /**
     * Returns color based on clients current state
     *
     * @param client client
     * @return color
     */
    public static Color getBackgroundColor(Client client) {
        // A null client and a disabled client both get the Disabled color before any state is
        // read.
        if (client == null || client.isDisabled())
            return Colors.Lines.Disabled;

        // The client's own (locale) state and its peer's (remote) state are compared as a pair
        // below.
        ClientState clientLocaleState = client.getLocaleState();
        ClientState clientRemoteState = client.getRemoteState();

        // The checks run in priority order. PTT on either side wins, so locale PTT with remote
        // PERMANENT_ESTABLISHED gives PTT. Perma needs both sides to be permanent. Standby needs
        // the client to be paired and active and its connection state to be other than NONE.
        if (clientLocaleState == ClientState.PTT || clientRemoteState == ClientState.PTT)
            return Colors.Lines.PTT;
        else if (clientLocaleState == ClientState.PERMANENT_ESTABLISHED && clientRemoteState == ClientState.PERMANENT_ESTABLISHED)
            return Colors.Lines.Perma;
        else if (client.isPairedAndActive() && client.getState() != ConnectionState.NONE)
            return Colors.Lines.Standby;
        else
            return Colors.LighterGray;
    }

    /**
     * Returns color based on clients current state (Font only)
     *
     * @param client client
     * @return color
     */
    public static Color getForegroundColor(Client client) {
        // The text color only tells disabled or null clients apart; every other state uses
        // LighterGray.
        if (client == null || client.isDisabled())
            return Colors.Lines.Disabled;

        return Colors.LighterGray;
    }

    /**
     * Gets an indicator for a client's state (broadcast states)
     *
     * @param client client
     * @return image of indicator
     */
    public static Image getIndicator(Client client) {
        // Icons are chosen only for paired and active clients.
        if (client.isPairedAndActive()) {
            // Local PTT with remote IDLE shows outgoing, the reverse shows incoming, and both-PTT
            // or both-permanent shows duplex.
            if (client.getLocaleState() == ClientState.PTT && client.getRemoteState() == ClientState.IDLE)
                return Images.instance().outgoing();
            else if (client.getLocaleState() == ClientState.IDLE && client.getRemoteState() == ClientState.PTT)
                return Images.instance().incoming();
            else if (client.getLocaleState() == ClientState.PTT && client.getRemoteState() == ClientState.PTT)
                return Images.instance().duplex();
            else if (client.getLocaleState() == ClientState.PERMANENT_ESTABLISHED && client.getRemoteState() == ClientState.PERMANENT_ESTABLISHED)
                return Images.instance().duplex();
        }
        // This covers any pair not matched above, such as both IDLE or PTT against
        // PERMANENT_ESTABLISHED, and any client that is not paired and active.
        return null;
    }

}
