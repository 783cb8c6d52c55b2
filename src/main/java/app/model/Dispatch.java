package app.model;

/**
 * One dispatch on a channel for an account, with a start time and a timeout.
 */
public final class Dispatch {
    private long startTime;
    private long timeout;
    private ChannelType type;
    private Account account;

    public Dispatch() {
    }

    /**
     * The int timeout is widened to long. Only the timeout can change after construction.
     */
    public Dispatch(ChannelType type, long startTime, int timeout, Account account) {
        this.startTime = startTime;
        this.timeout = timeout;
        this.type = type;
        this.account = account;
    }

    public final long getTimeout() {
        return this.timeout;
    }

    public final Account getAccount() {
        return this.account;
    }

    public final ChannelType getType() {
        return this.type;
    }

    public final long getStartTime() {
        return this.startTime;
    }

    public final void setTimeout(long timeout) {
        this.timeout = timeout;
    }
}
