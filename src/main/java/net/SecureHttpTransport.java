package net;

/**
 * An HTTPS transport to one host and path.
 */
public final class SecureHttpTransport {

    private final String host;
    private final String path;

    /**
     * Only stores the host and path; no connection is made here.
     */
    public SecureHttpTransport(String host, String path) {
        this.host = host;
        this.path = path;
    }
}
