/*
 * Event carrying a Boolean flag, given as ok and returned by get().
 */
package at.lineapp.lineapplib.events;

public class ConnectionManagerStartedEvent extends BaseEvent<Boolean>
{
    public ConnectionManagerStartedEvent(Boolean ok)
    {
        super(ok);
    }
}
