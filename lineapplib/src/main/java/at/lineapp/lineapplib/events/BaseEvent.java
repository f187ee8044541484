/*
 * Holds one event payload, fixed at construction and read back through get().
 */
package at.lineapp.lineapplib.events;

public abstract class BaseEvent<T>
{
    private T value;

    public BaseEvent(T value)
    {
        this.value = value;
    }

    public T get()
    {
        return value;
    }
}
