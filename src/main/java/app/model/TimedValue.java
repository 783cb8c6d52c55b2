/*
 * Wraps any payload, null included, together with the time it was wrapped. Callers can measure the
 * age from getTimestamp. The Integer constants are cache-kind keys numbered 1 to 16.
 */
package app.model;

public final class TimedValue {
    /**
     * The kinds of cached data: the first element of a cache key, which callers evict by.
     */
    public static final Integer HISTORY = new Integer(1);
    /**
     * Each constant comes from new Integer, which always makes a distinct object, so match these
     * keys with equals, not ==.
     */
    public static final Integer GROUPS = new Integer(2);
    public static final Integer GROUP_CONTACTS = new Integer(3);
    public static final Integer MESSAGE_DETAILS = new Integer(4);
    public static final Integer CONTACT = new Integer(5);
    public static final Integer CONTACT_POINTS = new Integer(6);
    public static final Integer PICK_CONTACTS = new Integer(7);
    public static final Integer CHOOSE_GROUPS = new Integer(8);
    public static final Integer CONSOLE = new Integer(9);
    public static final Integer IMS_DETAILS = new Integer(10);
    public static final Integer LOCATIONS = new Integer(11);
    public static final Integer LABELS = new Integer(12);
    public static final Integer COMMENTS = new Integer(13);
    public static final Integer GET_WORD_BACK = new Integer(14);
    public static final Integer SCENARIOS = new Integer(15);
    public static final Integer PRIORITIES = new Integer(16);
    private long timestamp;
    private Object payload;

    public TimedValue(Object payload) {
        this.payload = payload;
        // Taken once, in milliseconds from System.currentTimeMillis. For example, a value made at
        // 1000 and checked at 4000 is 3000 ms old.
        this.timestamp = System.currentTimeMillis();
    }

    public final Object getPayload() {
        return this.payload;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }
}
