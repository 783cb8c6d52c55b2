package app.io;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads files.
 */
public final class FileIo {

    private FileIo() {
    }

    /** The file's text (UTF-8), or null when it can't be read. */
    public static String readText(File file) {
        try {
            // Reads the whole file into memory; bytes that aren't valid UTF-8 are replaced, not
            // reported.
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A missing or unreadable file gives null, so callers must check for it.
            return null;
        }
    }
}
