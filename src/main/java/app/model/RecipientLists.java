package app.model;

import java.util.Vector;

/**
 * Three recipient lists: primary, secondary and tertiary.
 */
public final class RecipientLists {
    private Vector primary;
    private Vector secondary;
    private Vector tertiary;

    public RecipientLists() {
    }

    /**
     * The Vectors are stored as given, not copied. The tertiary list can only be set here.
     */
    public RecipientLists(Vector primary, Vector secondary, Vector tertiary) {
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    public final Vector getSecondary() {
        return this.secondary;
    }

    public final Vector getTertiary() {
        return this.tertiary;
    }

    public final Vector getPrimary() {
        return this.primary;
    }

    public final void setSecondary(Vector secondary) {
        this.secondary = secondary;
    }

    public final void setPrimary(Vector primary) {
        this.primary = primary;
    }
}
