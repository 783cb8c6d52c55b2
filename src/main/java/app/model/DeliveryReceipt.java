package app.model;

/**
 * Outcome reported for one delivered message. Every field is settable and starts at null, false or
 * 0.
 */
public final class DeliveryReceipt {
    private String messageId;
    private long timestamp;
    private String recipient;
    private boolean delivered;
    private boolean retry;
    private boolean complete;

    public DeliveryReceipt() {
    }

    public final String getMessageId() {
        return this.messageId;
    }

    /**
     * Set by the caller; this class never fills it in.
     */
    public final long getTimestamp() {
        return this.timestamp;
    }

    public final String getRecipient() {
        return this.recipient;
    }

    public final boolean isDelivered() {
        return this.delivered;
    }

    public final boolean isRetry() {
        return this.retry;
    }

    public final boolean isComplete() {
        return this.complete;
    }

    public final void setDelivered(boolean delivered) {
        this.delivered = delivered;
    }

    public final void setRetry(boolean retry) {
        this.retry = retry;
    }

    public final void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public final void setComplete(boolean complete) {
        this.complete = complete;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final void setRecipient(String recipient) {
        this.recipient = recipient;
    }
}
