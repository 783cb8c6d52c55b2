package com.obmerex.mobile;

import android.app.Application;
import android.support.v4.media.session.AppHelper;

import app.cache.CacheManager;
import app.config.EnvironmentConfig;
import app.contacts.ClientConfig;
import app.recipients.db.CredentialStore;
import app.recipients.db.GroupContactStore;
import app.session.Session;
import app.util.ApiClient;

import com.obmerex.assurancenm.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * The application: holds the server environments, the client settings with the chosen
 * environment and the logged-in user's session; sets up the cache and the local database's
 * context when it is created.
 */
public class SWNApplication extends Application {

    /** The environments file in the app's files dir, copied there from the app's resources. */
    static final String ENVIRONMENTS_FILE = "environments.xml";

    /** How the application was started; read by the error reports. */
    public static int startMode;

    /**
     * Set in onCreate; null before the application is created.
     */
    private static SWNApplication instance;
    private static Vector regions;
    private static ClientConfig config;
    private static Session session;

    public static SWNApplication getInstance() {
        return instance;
    }

    /** The client settings, with the environment that was chosen last (the first one else). */
    public static ClientConfig getClientConfig() {
        return config;
    }

    /** The logged-in user's session. */
    public static Session getSession() {
        return session;
    }

    /**
     * Returns the same session as getSession.
     */
    public static Session getCurrentUser() {
        return session;
    }

    /**
     * Returns the same session as getSession.
     */
    public static Session getContext() {
        return session;
    }

    public static void setSession(Session userSession) {
        session = userSession;
    }

    /** The server environments (app.recipients.db.ServerEnvironment). */
    public static Vector getRegions() {
        return regions;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Must run before anything reaches ApiClient's cache; onCreate runs before every activity.
        ApiClient.setDelegate(CacheManager.getInstance());
        GroupContactStore.getInstance().setContext(this);
        regions = readRegions();
        config = CredentialStore.getInstance().load();
    }

    private Vector readRegions() {
        File file = new File(getFilesDir(), ENVIRONMENTS_FILE);
        try {
            // Copied only once: a file already present is kept as it is, even if the bundled
            // resource changes.
            if (!file.exists()) {
                try (InputStream in = getResources().openRawResource(R.raw.environments);
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[4096];
                    // read returns -1 at the end; the > 0 test also stops on 0, which can only
                    // happen for an empty buffer.
                    for (int read; (read = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, read);
                    }
                }
            }
            return new EnvironmentConfig(file).getEnvironments();
        } catch (Exception e) {
            AppHelper.logError(e);
            // Any failure in copying or parsing gives an empty list rather than stopping startup.
            return new Vector();
        }
    }
}
