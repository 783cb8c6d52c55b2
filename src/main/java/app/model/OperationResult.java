package app.model;

/**
 * A service endpoint: its URL and whether caching is on.
 */
public final class OperationResult {
    private boolean cacheEnabled;
    private String url;

    public OperationResult(String url, boolean cacheEnabled) {
        this.url = url;
        this.cacheEnabled = cacheEnabled;
    }

    public final String getUrl() {
        return this.url;
    }

    public final boolean isCacheEnabled() {
        return this.cacheEnabled;
    }
}
