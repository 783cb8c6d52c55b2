package app.model;

/**
 * Login credentials with the name of the server environment they belong to.
 */
public final class Credentials {

    private final String username;
    private final String password;
    private final String tag;
    private final boolean passcode;

    /**
     * All fields are final and stored as given, nulls included, so an instance never changes.
     */
    public Credentials(String username, String password, String tag, boolean passcode) {
        this.username = username;
        this.password = password;
        this.tag = tag;
        this.passcode = passcode;
    }

    public final String getUsername() {
        return username;
    }

    public final String getPassword() {
        return password;
    }

    /** The server environment's name. */
    public final String getTag() {
        return tag;
    }

    /** Whether the login asks for a passcode. */
    public final boolean getPasscode() {
        // Fixed at construction like the other fields.
        return passcode;
    }
}
