/*
 * Opens or creates a named file in a .lineapp folder under the user's home directory and wraps an
 * at.int32.store.Store loaded from it. get, put, getAll and save pass straight to that object, and
 * put and save return this so calls can be chained.
 */
package at.lineapp.desktop.config;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * Key-value store backed by a file in the user's .lineapp directory
 */
public class Store{

    private at.int32.store.Store db;

    public Store(String file) {

        // If any step throws IOException, the trace is printed and db stays null, so every later
        // method call throws NullPointerException.
        try {
            String userFolder = System.getProperty("user.home");
            String ourDirectory = ".lineapp";
            File home = new File(userFolder, ourDirectory);

            if(!home.exists()) {
                home.mkdir();
            }

            File f = new File(home, file);

            if (!f.exists()) {
                f.createNewFile();
            }

            db = new at.int32.store.Store(f.getAbsolutePath());
            db.load();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public HashMap<String, Object> getAll() {
        return db.getAll();
    }

    public String get(String key) {
        // Stored values must be String or null; any other type makes the cast throw
        // ClassCastException.
        return (String) db.get(key);
    }

    public Store put(String key, String string) {
        db.put(key, string);
        return this;
    }

    public Store save() {
        db.save();
        return this;
    }
}
