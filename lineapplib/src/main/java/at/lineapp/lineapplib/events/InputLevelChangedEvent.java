/*
 * Event carrying a Float level value, set at construction and read via get().
 */
package at.lineapp.lineapplib.events;

public class InputLevelChangedEvent extends BaseEvent<Float>
{
    public InputLevelChangedEvent(Float val)
    {
        super(val);
    }
}
