/*
 * Event carrying an Integer rate value, set at construction and read via get().
 */
package at.lineapp.lineapplib.events;

public class PacketsPerSecondChangedEvent extends BaseEvent<Integer>
{
    public PacketsPerSecondChangedEvent(Integer value)
    {
        super(value);
    }
}
