/*
 * Moves the text of the uuid's .dat file in the storage directory into a static map keyed by the
 * uuid string, then deletes the file. If the map already has an entry, that entry is kept and the
 * file's text is dropped. The file is deleted even when reading gives null.
 */
package app.storage;

import app.io.FileIo;
import app.files.Storage;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

public final class UuidFileCache {

    static final HashMap contents = new HashMap();

    public static void importFile(UUID uuid) {

        if (uuid == null) {
            return;
        }

        File target = fileFor(uuid);

        if (target.exists()) {

            if (contents.get(uuid.toString()) == null) {

                File source = fileFor(uuid);

                if (source.exists()) {

                    String data = FileIo.readText(source);

                    if (data != null) {

                        contents.put(uuid.toString(), data);

                    }

                }

            }

            target.delete();

        }

    }

    private static File fileFor(UUID uuid) {

        File base = Storage.getDirectory();
        String name = uuid.toString() + ".dat";
        return new File(base, name);

    }

}
