/*
 * Delivery states named by a string, with four shared constants. equals and hashCode both use the
 * string, so an instance from fromValue works as a Hashtable key in DeliveryCounter. toString
 * returns the same string, so fromValue(s.toString()) equals s.
 */
package app.model;

public final class DeliveryState {
    public static final DeliveryState DELIVERED = new DeliveryState("Delivered");
    public static final DeliveryState RETRYING = new DeliveryState("Retrying");
    public static final DeliveryState FAILED = new DeliveryState("Failed");
    public static final DeliveryState PENDING = new DeliveryState("Pending");
    private String value;

    private DeliveryState(String value) {
        this.value = value;
    }

    /**
     * The state with this value, equal to the constant of the same value (e.g. "Failed" gives
     * FAILED).
     */
    public static DeliveryState fromValue(String value) {
        // Returns a new instance on every call, so compare it with equals rather than ==.
        return new DeliveryState(value);
    }

    @Override
    public final boolean equals(Object other) {
        // Compares the strings case-sensitively; a non-DeliveryState, null included, is unequal.
        return other instanceof DeliveryState ? ((DeliveryState)other).value.equals(this.value) : false;
    }

    @Override
    public final int hashCode() {
        return this.value.hashCode();
    }

    @Override
    public final String toString() {
        return this.value;
    }
}
