/*
 * Event carrying a Boolean given as isWifi and returned by get().
 */
package at.lineapp.lineapplib.events;

public class NetworkChangedEvent extends BaseEvent<Boolean>
{
    public NetworkChangedEvent(Boolean isWifi)
    {
        super(isWifi);
    }
}
