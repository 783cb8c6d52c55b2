package app.model;

import app.cache.TimestampZone;

/**
 * A single contact point with kind, value, label and zone. Every field starts null.
 */
public final class ContactPoint {
    private TimestampZone zone;
    private String kind;
    private String value;
    private String label;

    public final String getLabel() {
        return this.label;
    }

    public final String getValue() {
        return this.value;
    }

    public final String getKind() {
        return this.kind;
    }

    public final TimestampZone getZone() {
        return this.zone;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    public final void setKind(String kind) {
        this.kind = kind;
    }

    public final void setZone(TimestampZone zone) {
        this.zone = zone;
    }
}
