/*
 * Event carrying a Client payload, fixed when built and read back through get().
 */
package at.lineapp.lineapplib.events;

import at.lineapp.lineapplib.client.Client;

public class HelloMessageReceivedEvent extends BaseEvent<Client>
{

    public HelloMessageReceivedEvent(Client client)
    {
        super(client);
    }
}
