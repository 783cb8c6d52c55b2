/*
 * Mutable holder for a message's conference details. SendContext and MessageDetails each keep one
 * by reference, so a change made through a setter shows wherever that instance is held. No setter
 * checks its value, and none of the fields depends on another.
 */
package app.model;

/**
 * A message's conference bridge options. Every field is settable and starts at null, false or
 * 0.
 */
public final class DeliveryReceipt {
    private String conferenceId;
    private long joined;
    private String phone;
    /**
     * Nothing ties this flag to conferenceId: true is accepted while the id is still null.
     */
    private boolean includeConferenceId;
    /**
     * Nothing ties this flag to phone: true is accepted while the phone is still null.
     */
    private boolean includePhone;
    private boolean internal;

    public DeliveryReceipt() {
    }

    public final String getConferenceId() {
        return this.conferenceId;
    }

    public final long getJoined() {
        return this.joined;
    }

    public final String getPhone() {
        return this.phone;
    }

    public final boolean isIncludeConferenceId() {
        return this.includeConferenceId;
    }

    public final boolean isIncludePhone() {
        return this.includePhone;
    }

    public final boolean isInternal() {
        return this.internal;
    }

    public final void setIncludeConferenceId(boolean includeConferenceId) {
        this.includeConferenceId = includeConferenceId;
    }

    public final void setIncludePhone(boolean includePhone) {
        this.includePhone = includePhone;
    }

    public final void setConferenceId(String conferenceId) {
        this.conferenceId = conferenceId;
    }

    public final void setInternal(boolean internal) {
        this.internal = internal;
    }

    public final void setJoined(long joined) {
        this.joined = joined;
    }

    public final void setPhone(String phone) {
        this.phone = phone;
    }
}
