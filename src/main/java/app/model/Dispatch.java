package app.model;

/**
 * The number of a message's deliveries in one status on one channel, with the status's id and its
 * name and delivery state (the account).
 */
public final class Dispatch {
    private long statusId;
    private long count;
    private ChannelType type;
    private Account account;

    public Dispatch() {
    }

    /**
     * The int count is widened to long. Only the count can change after construction.
     */
    public Dispatch(ChannelType type, long statusId, int count, Account account) {
        this.statusId = statusId;
        this.count = count;
        this.type = type;
        this.account = account;
    }

    public final long getCount() {
        return this.count;
    }

    public final Account getAccount() {
        return this.account;
    }

    public final ChannelType getType() {
        return this.type;
    }

    public final long getStatusId() {
        return this.statusId;
    }

    public final void setCount(long count) {
        this.count = count;
    }
}
