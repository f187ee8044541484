package at.int32.sweaty.ui.adapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one view per key: put creates the view for the data, remove drops it again.
 *
 * @param <K> key
 * @param <V> view
 * @param <D> data a view is created from
 */
public abstract class HashMapAdapter<K, V, D> {

    private final Map<K, V> views = new HashMap<>();

    /**
     * Creates the view for the data.
     */
    public abstract V create(K key, D data);

    /**
     * Called after a view has been added.
     */
    public abstract void onAdd(V view);

    /**
     * Called after a view has been removed (null if there was none for the key).
     */
    public abstract void onRemove(V view);

    public boolean containsKey(K key) {
        return views.containsKey(key);
    }

    /**
     * Creates and adds the view for the data, replacing the key's former view.
     */
    public V put(K key, D data) {
        V view = create(key, data);
        V old = views.put(key, view);
        if (old != null)
            onRemove(old);
        onAdd(view);
        return view;
    }

    public V remove(K key) {
        V view = views.remove(key);
        onRemove(view);
        return view;
    }
}
