package app.model;

/**
 * Holds a payload together with the time it was created.
 */
public final class TimedValue {
    /**
     * Shared boxed constants from 1 to 16.
     */
    public static final Integer ONE = new Integer(1);
    public static final Integer TWO = new Integer(2);
    public static final Integer THREE = new Integer(3);
    public static final Integer FOUR = new Integer(4);
    public static final Integer FIVE = new Integer(5);
    public static final Integer SIX = new Integer(6);
    public static final Integer SEVEN = new Integer(7);
    public static final Integer EIGHT = new Integer(8);
    public static final Integer NINE = new Integer(9);
    public static final Integer TEN = new Integer(10);
    public static final Integer ELEVEN = new Integer(11);
    public static final Integer TWELVE = new Integer(12);
    public static final Integer THIRTEEN = new Integer(13);
    public static final Integer FOURTEEN = new Integer(14);
    public static final Integer FIFTEEN = new Integer(15);
    public static final Integer SIXTEEN = new Integer(16);
    private long timestamp;
    private Object payload;

    /**
     * The timestamp is taken once here, in milliseconds since the epoch, and never changes
     * afterwards.
     */
    public TimedValue(Object payload) {
        this.payload = payload;
        this.timestamp = System.currentTimeMillis();
    }

    public final Object getPayload() {
        return this.payload;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }
}
