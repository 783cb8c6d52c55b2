/*
 * An Item that forwards every Item method to the wrapped item and adds a RetryPolicy selection
 * held only on the wrapper. setSynced writes through, so the change shows to anyone holding the
 * wrapped item. The Item calls need a delegate, which only the two-argument constructor sets.
 */
package app.model;

public final class ItemWrapper implements Item {
    private Item delegate;
    private RetryPolicy selection;

    public ItemWrapper() {
    }

    public ItemWrapper(Item delegate, RetryPolicy selection) {
        this.delegate = delegate;
        this.selection = selection;
    }

    @Override
    public final Status getGroupType() {
        return this.delegate.getGroupType();
    }

    @Override
    public final String getDescription() {
        return this.delegate.getDescription();
    }

    @Override
    public final boolean isSynced() {
        return this.delegate.isSynced();
    }

    @Override
    public final int getPriority() {
        return this.delegate.getPriority();
    }

    @Override
    public final boolean isMobileSyncGroup() {
        return this.delegate.isMobileSyncGroup();
    }

    @Override
    public final void setSynced(boolean synced) {
        this.delegate.setSynced(synced);
    }

    /**
     * The selection belongs to the wrapper, not the delegate; two wrappers around one item can
     * hold different selections.
     */
    public final RetryPolicy getSelection() {
        return this.selection;
    }

    @Override
    public final long getId() {
        return this.delegate.getId();
    }

    @Override
    public final String getName() {
        return this.delegate.getName();
    }

    public final void setSelection(RetryPolicy selection) {
        this.selection = selection;
    }
}
