package app.recipients.db;

import android.content.Context;
import android.content.SharedPreferences;

import app.contacts.ClientConfig;
import app.model.Region;
import app.model.RegionSelection;
import app.store.DataStore;

import com.obmerex.mobile.SWNApplication;

import java.util.Vector;

/**
 * The remembered login and the chosen server environment, kept in the app's preferences.
 */
public final class CredentialStore implements DataStore {

    private static final String PREFERENCES = "credentials";
    private static CredentialStore instance;

    private CredentialStore() {
    }

    /**
     * Holds no state; every load and save goes to the preferences again.
     */
    public static synchronized CredentialStore getInstance() {
        if (instance == null) {
            instance = new CredentialStore();
        }
        return instance;
    }

    private static SharedPreferences preferences() {
        return SWNApplication.getInstance().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * The stored settings; the environment is the one chosen last, or the first one when that is
     * gone or none was chosen.
     */
    public ClientConfig load() {
        SharedPreferences preferences = preferences();
        ClientConfig config = new ClientConfig();
        config.setPrefix(preferences.getString("prefix", ""));
        config.setSuffix(preferences.getString("suffix", ""));
        config.setTag(preferences.getString("tag", ""));
        config.setStrict(preferences.getBoolean("strict", false));
        Vector regions = SWNApplication.getRegions();
        // With no saved choice this is null, and equals(null) is false, so the first region stays.
        String chosen = preferences.getString("region", null);
        // An empty region list leaves the config with a null region.
        Region region = regions.isEmpty() ? null : (Region) regions.get(0);
        // There is no break, so with duplicate names the last match wins.
        for (int i = 0; i < regions.size(); i++) {
            if (((Region) regions.get(i)).getName().equals(chosen)) {
                region = (Region) regions.get(i);
            }
        }
        config.setRegion(region);
        return config;
    }

    public void save(RegionSelection selection) {
        // selection must be a ClientConfig, or this throws ClassCastException.
        ClientConfig config = (ClientConfig) selection;
        // apply() writes to disk later, but a load right after already sees the new values.
        preferences().edit()
                .putString("prefix", config.getPrefix())
                .putString("suffix", config.getSuffix())
                .putString("tag", config.getTag())
                .putBoolean("strict", config.isStrict())
                .putString("region", config.getRegion() == null ? null : config.getRegion().getName())
                .apply();
    }
}
