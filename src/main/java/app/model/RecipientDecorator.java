/*
 * Wraps one Addressable. The selected flag starts false and lives only on the wrapper, so two
 * wrappers around the same recipient keep separate flags.
 */
package app.model;

/**
 * Addressable that adds a selected flag while passing every other call to the wrapped recipient.
 */
public final class RecipientDecorator implements Addressable {
    private Addressable delegate;
    private boolean selected;

    /**
     * Leaves delegate null with no setter, so the name and id calls need the one-argument
     * constructor.
     */
    public RecipientDecorator() {
    }

    public RecipientDecorator(Addressable delegate) {
        this.delegate = delegate;
    }

    @Override
    public final String getLastName() {
        return this.delegate.getLastName();
    }

    @Override
    public final long getId() {
        return this.delegate.getId();
    }

    @Override
    public final String getFirstName() {
        return this.delegate.getFirstName();
    }

    public final boolean isSelected() {
        return this.selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }
}
