/*
 * Storage contract for clients keyed by UUID: saving a Client with its last-seen Calendar yields a
 * RessurectionClient, which can then be listed, fetched or deleted.
 */
package at.lineapp.lineapplib.client.storage;

import at.lineapp.lineapplib.client.Client;
import at.lineapp.lineapplib.client.RessurectionClient;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

public interface IClientDAO {
    void open();
    void close();
    void deleteClient(UUID uuid);
    RessurectionClient saveClient(Client client, Calendar lastSeen);
    ArrayList<RessurectionClient> getAllClients();
    RessurectionClient getClient(UUID uuid);
}
