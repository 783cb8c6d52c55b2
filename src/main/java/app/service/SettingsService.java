/*
 * Loads and saves a session's subscription settings through the settings store.
 */
package app.service;

import app.contacts.Subscription;
import app.recipients.db.SettingsStore;
import app.util.ServiceLocator;
import app.session.Session;
import storage.SettingsSource;

public final class SettingsService extends ServiceLocator {

    /**
     * Declared as SettingsSource but set only from a SettingsStore, so the casts in both methods
     * hold.
     */
    private SettingsSource settingsStore;

    public SettingsService(SettingsStore settingsStore) {
        this.settingsStore = settingsStore;
    }

    public final Subscription loadSettings(Session session) {
        return ((SettingsStore) this.settingsStore).load(session);
    }

    public final void saveSettings(Session session, Subscription settings) {
        ((SettingsStore)this.settingsStore).save(session, settings);
    }
}
