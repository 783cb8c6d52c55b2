package app.model;

/**
 * How a group is selected: whole, or in part with the number of members picked.
 */
public final class RetryPolicy {
    private boolean partial;
    private long selectedCount;

    public RetryPolicy() {
    }

    public RetryPolicy(long selectedCount, boolean partial) {
        this.partial = partial;
        this.selectedCount = selectedCount;
    }

    public final long getSelectedCount() {
        return this.selectedCount;
    }

    public final boolean isPartial() {
        return this.partial;
    }

    /**
     * Takes an int, unlike the constructor, which takes a long selectedCount.
     */
    public final void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }
}
