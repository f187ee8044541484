/*
 * Event carrying an Exception as its payload for listeners to read via get().
 */
package at.lineapp.lineapplib.events;

public class ServiceExceptionEvent extends BaseEvent<Exception>
{
    public ServiceExceptionEvent(Exception e)
    {
        super(e);
    }
}
