package at.int32.store.types;

/**
 * Holds an object together with the canonical name of its class
 *
 * @param <T> classtype of the object
 */
public class TypeWrapper<T> {
    public T data;
    public String type;

    /**
     * Ctor, wraps a typed object into TypeWrapper class
     *
     * @param object typed object
     */
    public TypeWrapper(T object) {
        this.data = object;
        // A null object throws NullPointerException here; anonymous or local classes leave type
        // null.
        this.type = data.getClass().getCanonicalName();
    }
}
