/*
 * Seven message delivery statuses, each with a display label and a numeric code, all created in
 * the static block. fromLabel maps a label to its constant. isTerminal separates final statuses
 * from those still in progress. Two instances are equal only when both the label (ignoring case)
 * and the code match.
 */
package app.model;

public final class DeliveryStatus {
    public static final DeliveryStatus DELIVERED;
    public static final DeliveryStatus PROCESSING;
    public static final DeliveryStatus FAILED;
    public static final DeliveryStatus FINISHED;
    public static final DeliveryStatus QUEUED;
    public static final DeliveryStatus NOT_FOUND;
    public static final DeliveryStatus SENDING;
    private String label;
    private int code;

    private DeliveryStatus(String label, int code) {
        this.label = label;
        this.code = code;
    }

    /**
     * Matches the label exactly and case-sensitively, although equals ignores case: "delivered"
     * gives null. A null text throws NullPointerException, and an unknown label gives null.
     */
    public static DeliveryStatus fromLabel(String text) {
        byte index;
        if (text.equals("Delivered")) {
            // Each index equals the code given to the same label in the static block. For example,
            // "Queued" sets index 6, and the switch returns QUEUED, which was built with code 6.
            index = 1;
        } else if (text.equals("Processing")) {
            index = 2;
        } else if (text.equals("Failed")) {
            index = 4;
        } else if (text.equals("Finished")) {
            index = 5;
        } else if (text.equals("Not Found")) {
            index = 7;
        } else if (text.equals("Queued")) {
            index = 6;
        } else {
            if (!text.equals("Sending")) {
                return null;
            }

            index = 3;
        }

        switch(index) {
            case 1:
                return DELIVERED;
            case 2:
                return PROCESSING;
            case 3:
                return SENDING;
            case 4:
                return FAILED;
            case 5:
                return FINISHED;
            case 6:
                return QUEUED;
            case 7:
                return NOT_FOUND;
            default:
                return null;
        }
    }

    /**
     * True only for DELIVERED, FAILED and FINISHED; PROCESSING, SENDING, QUEUED and NOT_FOUND
     * count as still open. A null status throws NullPointerException.
     */
    public static boolean isTerminal(DeliveryStatus status) {
        return status.equals(DELIVERED) || status.equals(FAILED) || status.equals(FINISHED);
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof DeliveryStatus) {
            DeliveryStatus status = (DeliveryStatus)other;
            // Needs both parts to match, so a status with label "delivered" and code 1 equals
            // DELIVERED, but one labelled "Delivered" with code 2 does not.
            if (status.label.equalsIgnoreCase(this.label) && status.code == this.code) {
                return true;
            }
        }

        return false;
    }

    public final String getLabel() {
        return this.label;
    }

    static {
        DELIVERED = new DeliveryStatus("Delivered", 1);
        PROCESSING = new DeliveryStatus("Processing", 2);
        SENDING = new DeliveryStatus("Sending", 3);
        FAILED = new DeliveryStatus("Failed", 4);
        FINISHED = new DeliveryStatus("Finished", 5);
        QUEUED = new DeliveryStatus("Queued", 6);
        NOT_FOUND = new DeliveryStatus("Not Found", 7);
    }
}
