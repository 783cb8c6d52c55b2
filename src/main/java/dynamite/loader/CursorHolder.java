/*
 * Holds one Cursor reference that callers set and read directly through the public field.
 */
package dynamite.loader;

import android.database.Cursor;

final class CursorHolder {

    public Cursor cursor;

    private CursorHolder() {
    }

    // The argument is ignored.
    CursorHolder(int unused) {
        this();
    }
}
