/*
 * Keeps String keys mapped to arbitrary objects in memory and writes them to one JSON file with
 * Gson. put, get and contains work only on the map, so changes reach the file only through save.
 * save wraps each value in a TypeWrapper and writes the whole map. load expects each entry to be
 * an object whose "type" names a class and whose "data" holds the value, so each value comes back
 * as that class.
 */
package at.int32.store;

import at.int32.store.types.TypeWrapper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Key-value store saved as JSON in a file, each value kept with its type
 */
public class Store implements IStore<String, Object> {

    private static Gson gson = new Gson();

    private String path;
    /**
     * The map all methods share; getAll returns it directly, so edits made through that map change
     * the store itself.
     */
    private HashMap<String, Object> data = new HashMap<>();

    public Store(String path) {
        this.path = path;
    }

    @Override
    public Store put(String key, Object value) {
        data.put(key, value);
        return this;
    }

    @Override
    public HashMap<String, Object> getAll() {
        return data;
    }

    public Object get(String key) {
        return data.get(key);
    }

    @Override
    public <M> M get(String key, Class<M> clazz) {
        // A missing key gives null; a stored value of another type throws ClassCastException.
        return clazz.cast(data.get(key));
    }

    @Override
    public boolean contains(String key) {
        return data.containsKey(key);
    }

    @Override
    public Store load() {
        // Cleared first, so keys absent from the file do not survive a load; if reading fails, the
        // map may be left empty or partly filled.
        data.clear();
        try {
            String json = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
            // An empty or whitespace-only file, such as a newly created one, loads as an empty
            // store.
            if (json.trim().isEmpty()) {
                return this;
            }
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
                JsonObject wrapper = entry.getValue().getAsJsonObject();
                // A class name that cannot be resolved throws ClassNotFoundException, which is
                // rethrown below as IllegalStateException.
                Class<?> type = Class.forName(wrapper.get("type").getAsString());
                data.put(entry.getKey(), gson.fromJson(wrapper.get("data"), type));
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Store could not be loaded: " + path, e);
        }
        return this;
    }

    @Override
    public Store save() {
        HashMap<String, TypeWrapper<Object>> wrapped = new HashMap<>();
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            wrapped.put(entry.getKey(), new TypeWrapper<>(entry.getValue()));
        }
        try {
            Files.write(Paths.get(path), gson.toJson(wrapped).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("Store could not be saved: " + path, e);
        }
        return this;
    }
}
