package app.model;

/**
 * Addressable that adds a suppressed flag while passing every other call to the wrapped recipient.
 */
public final class RecipientDecorator implements Addressable {
    private Addressable delegate;
    private boolean suppressed;

    /**
     * With no delegate set, every Addressable method throws NullPointerException.
     */
    public RecipientDecorator() {
    }

    public RecipientDecorator(Addressable delegate) {
        this.delegate = delegate;
    }

    @Override
    public final String getDisplayName() {
        return this.delegate.getDisplayName();
    }

    @Override
    public final long getId() {
        return this.delegate.getId();
    }

    @Override
    public final String getAddress() {
        return this.delegate.getAddress();
    }

    public final boolean isSuppressed() {
        return this.suppressed;
    }

    public final void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }
}
