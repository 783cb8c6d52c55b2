/*
 * Holds a session id and a token, both null until set.
 */
package app.model;

public final class SessionInfo {
    private String sessionId;
    private String token;

    @Override
    public final String toString() {
        // Prints only the session id and leaves out the token: id "abc" gives "{ SessionID = abc;
        // }".
        return "{ SessionID = " + this.sessionId + "; }";
    }

    public final String getSessionId() {
        return this.sessionId;
    }

    public final String getToken() {
        return this.token;
    }

    public final void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public final void setToken(String token) {
        this.token = token;
    }
}
