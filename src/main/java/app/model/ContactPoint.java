package app.model;

import app.cache.TimestampZone;

/**
 * A contact point's delivery: the recipient's name, the status, the address (value) and when it was
 * sent. Every field starts null.
 */
public final class ContactPoint {
    private TimestampZone sentOn;
    private String status;
    private String value;
    private String name;

    public final String getName() {
        return this.name;
    }

    public final String getValue() {
        return this.value;
    }

    public final String getStatus() {
        return this.status;
    }

    public final TimestampZone getSentOn() {
        return this.sentOn;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    public final void setStatus(String status) {
        this.status = status;
    }

    public final void setSentOn(TimestampZone sentOn) {
        this.sentOn = sentOn;
    }
}
