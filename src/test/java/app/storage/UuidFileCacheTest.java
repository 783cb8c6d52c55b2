package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.files.Storage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UuidFileCacheTest {

    @Test
    public void importKeepsTheFirstTextByIdAndDeletesEachFile() throws Exception {
        UUID id = UUID.randomUUID();
        File file = new File(Storage.getDirectory(), id + ".dat");

        Files.write(file.toPath(), "first".getBytes(StandardCharsets.UTF_8));
        // Import stores the text under the id's string form and deletes the file.
        UuidFileCache.importFile(id);
        assertEquals("first", UuidFileCache.contents.get(id.toString()));
        assertFalse(file.exists());

        Files.write(file.toPath(), "second".getBytes(StandardCharsets.UTF_8));
        // A second import with the same id keeps the first text, but still deletes the new file.
        UuidFileCache.importFile(id);
        assertEquals("first", UuidFileCache.contents.get(id.toString()));
        assertFalse(file.exists());
    }
}
