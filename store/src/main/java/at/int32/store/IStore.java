/*
 * Key-value store contract; put, load and save return the store for chaining calls.
 */
package at.int32.store;

import java.util.HashMap;

public interface IStore<T, K> {
    IStore<T, K> put(T key, K data);

    HashMap<T, K> getAll();

    <M> M get(String key, Class<M> clazz);

    boolean contains(T key);

    IStore<T, K> load();

    IStore<T, K> save();
}
