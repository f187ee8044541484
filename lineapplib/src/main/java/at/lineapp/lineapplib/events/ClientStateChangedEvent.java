/*
 * Event carrying a Client payload, passed to the constructor and returned by get().
 */
package at.lineapp.lineapplib.events;

import at.lineapp.lineapplib.client.Client;

public class ClientStateChangedEvent extends BaseEvent<Client>
{
    public ClientStateChangedEvent(Client client)
    {
        super(client);
    }
}
