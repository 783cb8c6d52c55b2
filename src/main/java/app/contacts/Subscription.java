/*
 * Data holder for a subscription: the profile address, two expiration settings and the time of the
 * last sync.
 */
package app.contacts;

public final class Subscription {
    Address profile;
    /**
     * Stored exactly as given. No unit conversion happens between this field and
     * syncExpirationHours.
     */
    int cacheExpirationMillis;
    int syncExpirationHours;
    /**
     * 0 until setLastSync runs. Nothing here updates it automatically.
     */
    long lastSync;

    public final int getCacheExpirationMillis() {
        return cacheExpirationMillis;
    }

    public final long getLastSync() {
        return lastSync;
    }

    public final Address getProfile() {
        return profile;
    }

    public final int getSyncExpirationHours() {
        return syncExpirationHours;
    }

    public final void setCacheExpirationMillis(int cacheExpirationMillis) {
        this.cacheExpirationMillis = cacheExpirationMillis;
    }

    public final void setLastSync(long lastSync) {
        this.lastSync = lastSync;
    }

    public final void setProfile(Address profile) {
        this.profile = profile;
    }

    public final void setSyncExpirationHours(int syncExpirationHours) {
        this.syncExpirationHours = syncExpirationHours;
    }
}
