/*
 * Five message media, each named by a label. The constructor is private and there is no factory,
 * so these five are the only instances. equals and hashCode both use the label, so a medium works
 * as a hash key, and toString returns the label.
 */
package app.model;

public final class MessageMedium {
    public static final MessageMedium EMAIL = new MessageMedium("Email");
    public static final MessageMedium VOICE = new MessageMedium("Voice");
    public static final MessageMedium SMS = new MessageMedium("SMS");
    public static final MessageMedium TEXT = new MessageMedium("Text");
    public static final MessageMedium PIN = new MessageMedium("PIN");
    private String label;

    private MessageMedium(String label) {
        this.label = label;
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof MessageMedium ? ((MessageMedium)other).label.equals(this.label) : false;
    }

    @Override
    public final int hashCode() {
        return this.label.hashCode();
    }

    @Override
    public final String toString() {
        return this.label;
    }
}
