/*
 * Adds JSON encoding on top of the file store and gives out one lazily created shared instance
 * backed by flux.json. Values written through put become Gson JSON text, and get(key, clazz)
 * decodes them back, while the inherited get(key) returns the raw text. Construction also makes
 * sure an id entry exists.
 */
package at.lineapp.desktop.config;

import com.google.gson.Gson;

import java.util.UUID;

/**
 * Settings store whose values are saved as JSON in flux.json
 */
public class Settings extends Store {

    private static Gson gson = new Gson();
    private static Settings instance;

    public static Settings instance() {
        if (instance == null) {
            instance = new Settings();
        }

        return instance;
    }

    public Settings() {
        super("flux.json");
        // First run only: a random UUID is stored through the JSON put below and saved at once, so
        // later runs keep the same id.
        if (get("id") == null) {
            put("id", UUID.randomUUID().toString());
            save();
        }
    }

    /**
     * A String such as abc is stored in its JSON form, quotes included.
     */
    public Store put(String key, Object data) {
        return super.put(key, gson.toJson(data));
    }

    public <T> T get(String key, Class<T> clazz) {
        String json = super.get(key);
        return gson.fromJson(json, clazz);
    }
}
