/*
 * Checks that values saved by one Store come back with their types in a new Store, and that an
 * empty file loads as an empty store.
 */
package at.int32.store;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StoreTest {

    @TempDir
    Path dir;

    @Test
    void valuesComeBackWithTheirTypesAfterSaveAndLoad() throws Exception {
        File file = dir.resolve("flux.json").toFile();
        // The file must exist, because load reads it and turns a missing file into
        // IllegalStateException.
        file.createNewFile();

        new Store(file.getAbsolutePath()).load().put("name", "Anna").put("volume", 0.5d).put("count", 3).save();

        Store loaded = new Store(file.getAbsolutePath()).load();
        assertEquals("Anna", loaded.get("name"));
        // 0.5d compares equal only because it comes back as a Double, the type saved with it.
        assertEquals(0.5d, loaded.get("volume"));
        assertEquals(Integer.valueOf(3), loaded.get("count", Integer.class));
    }

    @Test
    void newEmptyFileIsAnEmptyStore() throws Exception {
        File file = dir.resolve("new.json").toFile();
        file.createNewFile();

        assertTrue(new Store(file.getAbsolutePath()).load().getAll().isEmpty());
    }
}
