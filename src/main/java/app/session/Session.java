package app.session;

import app.model.SessionInfo;

/**
 * The logged-in user's session: the credentials that every recipient and IMS call carries, and
 * the session the service issued at login.
 */
public final class Session {

    private String username;
    private String password;
    private SessionInfo sessionInfo;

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
}
