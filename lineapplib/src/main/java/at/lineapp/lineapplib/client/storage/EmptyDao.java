/*
 * A do-nothing client store: open, close and delete have no effect, and every lookup, list or save
 * returns null. Any caller using it must handle null instead of stored clients.
 */
package at.lineapp.lineapplib.client.storage;

import at.lineapp.lineapplib.client.Client;
import at.lineapp.lineapplib.client.RessurectionClient;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

public class EmptyDao implements IClientDAO {
    @Override
    public RessurectionClient getClient(UUID uuid) {
        return null;
    }

    @Override
    public void open() {

    }

    @Override
    public void close() {

    }

    @Override
    public void deleteClient(UUID uuid) {

    }

    @Override
    public RessurectionClient saveClient(Client client, Calendar calendar) {
        return null;
    }

    @Override
    public ArrayList<RessurectionClient> getAllClients()  {
        return null;
    }
}
