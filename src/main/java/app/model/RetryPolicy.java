package app.model;

/**
 * Whether to retry and after what delay.
 */
public final class RetryPolicy {
    private boolean retry;
    private long delay;

    public RetryPolicy() {
    }

    public RetryPolicy(long delay, boolean retry) {
        this.retry = retry;
        this.delay = delay;
    }

    public final long getDelay() {
        return this.delay;
    }

    public final boolean isRetry() {
        return this.retry;
    }

    /**
     * Takes an int, unlike the constructor, which takes a long delay.
     */
    public final void setDelay(int delay) {
        this.delay = delay;
    }
}
