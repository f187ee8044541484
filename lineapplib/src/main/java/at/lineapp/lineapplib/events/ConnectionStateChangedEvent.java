/*
 * Event carrying a Client payload, set at construction and returned unchanged by get().
 */
package at.lineapp.lineapplib.events;

import at.lineapp.lineapplib.client.Client;

public class ConnectionStateChangedEvent extends BaseEvent<Client>
{
    public ConnectionStateChangedEvent(Client client)
    {
        super(client);
    }
}
