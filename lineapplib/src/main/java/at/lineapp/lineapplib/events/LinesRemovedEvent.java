/*
 * Event whose payload is a list of Client lines; the single-Client constructor wraps its argument
 * in a new one-element list.
 */
package at.lineapp.lineapplib.events;

import at.lineapp.lineapplib.client.Client;

import java.util.ArrayList;
import java.util.List;

public class LinesRemovedEvent extends BaseEvent<List<Client>>
{
    public LinesRemovedEvent(List<Client> lines)
    {
        super(lines);
    }

    public LinesRemovedEvent(final Client line)
    {
        super(new ArrayList<Client>()
        {{
            add(line);
        }});
    }
}
