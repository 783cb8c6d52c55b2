package app.files;

import com.obmerex.mobile.SWNApplication;

import java.io.File;

/**
 * Where the app keeps its files.
 */
public final class Storage {

    private Storage() {
    }

    /** The app's files dir. */
    public static File getDirectory() {
        // Unlike AppHelper.logFile, there is no null check here, so the application must already
        // be created.
        return SWNApplication.getInstance().getFilesDir();
    }
}
