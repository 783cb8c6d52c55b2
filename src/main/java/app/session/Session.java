package app.session;

import app.contacts.ConnectionRecord;
import app.contacts.FeatureSet;
import app.model.SessionInfo;

/**
 * The logged-in user's session: the credentials that every recipient and IMS call carries, the
 * session the service issued at login, the user's features, account settings and the name of
 * the server environment.
 */
public final class Session {

    private String username;
    private String password;
    private SessionInfo sessionInfo;
    private FeatureSet features;
    private ConnectionRecord accountSettings;
    private String serverName;

    public final String getUsername() {
        return username;
    }

    public final void setUsername(String username) {
        this.username = username;
    }

    public final String getPassword() {
        return password;
    }

    public final void setPassword(String password) {
        this.password = password;
    }

    public final SessionInfo getSessionInfo() {
        return sessionInfo;
    }

    public final void setSessionInfo(SessionInfo sessionInfo) {
        this.sessionInfo = sessionInfo;
    }

    /** What the user may do. */
    public final FeatureSet getFeatures() {
        return features;
    }

    public final void setFeatures(FeatureSet features) {
        this.features = features;
    }

    /** The account settings: conference bridges, the get-word-back limit and the sender. */
    public final ConnectionRecord getAccountSettings() {
        return accountSettings;
    }

    public final void setAccountSettings(ConnectionRecord accountSettings) {
        this.accountSettings = accountSettings;
    }

    public final void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
