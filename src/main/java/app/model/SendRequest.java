package app.model;

import java.util.Vector;

/**
 * Parameters for one send. The recipient and header Vectors start empty rather than null.
 */
public final class SendRequest {
    private String templateName;
    private boolean urgent;
    /**
     * -1 is the value a request keeps when setDelayMillis is never called.
     */
    private long delayMillis = -1L;
    private long priority;
    private Vector headers;
    private long maxAttempts;
    private long expiry;
    private Vector recipients;

    /**
     * Both lists exist from the start so callers can add to them without a null check.
     */
    public SendRequest() {
        this.recipients = new Vector();
        this.headers = new Vector();
    }

    public final String getTemplateName() {
        return this.templateName;
    }

    public final long getDelayMillis() {
        return this.delayMillis;
    }

    public final long getPriority() {
        return this.priority;
    }

    public final Vector getHeaders() {
        return this.headers;
    }

    public final long getMaxAttempts() {
        return this.maxAttempts;
    }

    public final Vector getRecipients() {
        return this.recipients;
    }

    public final long getExpiry() {
        return this.expiry;
    }

    public final boolean isUrgent() {
        return this.urgent;
    }

    public final void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public final void setUrgent(boolean urgent) {
        this.urgent = urgent;
    }

    public final void setDelayMillis(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public final void setPriority(long priority) {
        this.priority = priority;
    }

    public final void setHeaders(Vector headers) {
        this.headers = headers;
    }

    public final void setMaxAttempts(long maxAttempts) {
        this.maxAttempts = maxAttempts;
    }

    public final void setRecipients(Vector recipients) {
        this.recipients = recipients;
    }

    public final void setExpiry(long expiry) {
        this.expiry = expiry;
    }
}
