/*
 * Fulfils the client storage interface without keeping any data: open, close and deleteClient do
 * nothing, and getAllClients, getClient and saveClient all return null.
 */
package at.lineapp.desktop.client;

import at.lineapp.lineapplib.client.Client;
import at.lineapp.lineapplib.client.RessurectionClient;
import at.lineapp.lineapplib.client.storage.IClientDAO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

public class DesktopClientDAO implements IClientDAO {
    @Override
    public void open() {

    }

    @Override
    public void deleteClient(UUID id) {

    }

    @Override
    public ArrayList<RessurectionClient> getAllClients() {
        // Null, not an empty list, so callers must check before iterating.
        return null;
    }

    @Override
    public void close() {

    }

    @Override
    public RessurectionClient getClient(UUID id) {
        return null;
    }

    @Override
    public RessurectionClient saveClient(Client client, Calendar deviceTimeUTC) {
        return null;
    }
}
