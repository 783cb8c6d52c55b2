package app.model;

/**
 * Item that passes every Item call on to the wrapped item and adds a RetryPolicy of its own.
 */
public final class ItemWrapper implements Item {
    private Item delegate;
    private RetryPolicy metadata;

    /**
     * With no delegate set, every Item method throws NullPointerException.
     */
    public ItemWrapper() {
    }

    public ItemWrapper(Item delegate, RetryPolicy metadata) {
        this.delegate = delegate;
        this.metadata = metadata;
    }

    @Override
    public final Status getStatus() {
        return this.delegate.getStatus();
    }

    @Override
    public final String getTitle() {
        return this.delegate.getTitle();
    }

    @Override
    public final boolean isEnabled() {
        return this.delegate.isEnabled();
    }

    @Override
    public final int getPriority() {
        return this.delegate.getPriority();
    }

    @Override
    public final boolean isLocked() {
        return this.delegate.isLocked();
    }

    /**
     * Changes the wrapped item itself, not a copy held by this wrapper.
     */
    @Override
    public final void setEnabled(boolean enabled) {
        this.delegate.setEnabled(enabled);
    }

    public final RetryPolicy getMetadata() {
        return this.metadata;
    }

    @Override
    public final long getId() {
        return this.delegate.getId();
    }

    @Override
    public final String getName() {
        return this.delegate.getName();
    }

    public final void setMetadata(RetryPolicy metadata) {
        this.metadata = metadata;
    }
}
