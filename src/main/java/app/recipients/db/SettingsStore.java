package app.recipients.db;

import android.content.Context;
import android.content.SharedPreferences;

import app.contacts.Subscription;
import app.session.Session;

import com.obmerex.mobile.SWNApplication;

import storage.SettingsSource;

/**
 * Each user's settings, kept in the app's preferences: the last synchronization, the
 * synchronization reminder and the cache expiration.
 */
public final class SettingsStore implements SettingsSource {

    /** The last synchronization of a user who has never synchronized: before any time. */
    private static final long NEVER = -1;
    /** Hours after a synchronization until the reminder. */
    private static final int DEFAULT_SYNC_HOURS = 24;
    /** Milliseconds the cache keeps a value. */
    private static final int DEFAULT_CACHE_MILLIS = 300000;
    private static SettingsStore instance;

    private SettingsStore() {
    }

    public static synchronized SettingsStore getInstance() {
        if (instance == null) {
            instance = new SettingsStore();
        }
        return instance;
    }

    private static SharedPreferences preferences(Session user) {
        return SWNApplication.getInstance().getSharedPreferences("settings_" + user.getUsername().toLowerCase(), Context.MODE_PRIVATE);
    }

    public Subscription load(Session user) {
        SharedPreferences preferences = preferences(user);
        Subscription settings = new Subscription();
        settings.setLastSync(preferences.getLong("lastSync", NEVER));
        settings.setSyncExpirationHours(preferences.getInt("syncHours", DEFAULT_SYNC_HOURS));
        settings.setCacheExpirationMillis(preferences.getInt("cacheMillis", DEFAULT_CACHE_MILLIS));
        return settings;
    }

    public void save(Session user, Subscription settings) {
        preferences(user).edit()
                .putLong("lastSync", settings.getLastSync())
                .putInt("syncHours", settings.getSyncExpirationHours())
                .putInt("cacheMillis", settings.getCacheExpirationMillis())
                .apply();
    }
}
