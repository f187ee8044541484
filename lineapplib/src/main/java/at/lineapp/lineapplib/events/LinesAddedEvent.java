/*
 * Event carrying a list of Client lines; get() returns the list it was given.
 */
package at.lineapp.lineapplib.events;

import at.lineapp.lineapplib.client.Client;

import java.util.List;

public class LinesAddedEvent extends BaseEvent<List<Client>>
{
    public LinesAddedEvent(List<Client> lines)
    {
        super(lines);
    }
}
