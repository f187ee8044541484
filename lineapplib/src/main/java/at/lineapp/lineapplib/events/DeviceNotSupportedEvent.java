/*
 * Event whose payload is always true, so get() carries no extra information.
 */
package at.lineapp.lineapplib.events;

public class DeviceNotSupportedEvent extends BaseEvent<Boolean>
{
    public DeviceNotSupportedEvent()
    {
        super(true);
    }
}
