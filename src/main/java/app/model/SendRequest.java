/*
 * Mutable summary of who a send will reach. Each setter simply replaces its value, and nothing
 * cross-checks the fields against each other. The device counts are not derived from the label
 * lists, and the recipient count is not compared with the limit.
 */
package app.model;

import java.util.Vector;

/**
 * The recipients summary of a send: the recipient and device counts, the device label lists,
 * which start empty rather than null, and the recipient limit.
 */
public final class SendRequest {
    private String bypassMessage;
    /**
     * Independent of bypassMessage: either can be set without the other.
     */
    private boolean bypassAllowed;
    /**
     * -1 is the value a request keeps when setMaxRecipientsCount is never called.
     */
    private long maxRecipientsCount = -1L;
    private long recipientsCount;
    private Vector textDeviceLabels;
    /**
     * Set separately from textDeviceLabels; its value need not equal that list's size.
     */
    private long textDeviceCount;
    private long voiceDeviceCount;
    private Vector voiceDeviceLabels;

    public SendRequest() {
        // Both lists start empty, so getters return non-null until a setter stores null.
        this.voiceDeviceLabels = new Vector();
        this.textDeviceLabels = new Vector();
    }

    public final String getBypassMessage() {
        return this.bypassMessage;
    }

    public final long getMaxRecipientsCount() {
        return this.maxRecipientsCount;
    }

    public final long getRecipientsCount() {
        return this.recipientsCount;
    }

    public final Vector getTextDeviceLabels() {
        return this.textDeviceLabels;
    }

    public final long getTextDeviceCount() {
        return this.textDeviceCount;
    }

    public final Vector getVoiceDeviceLabels() {
        return this.voiceDeviceLabels;
    }

    public final long getVoiceDeviceCount() {
        return this.voiceDeviceCount;
    }

    public final boolean isBypassAllowed() {
        return this.bypassAllowed;
    }

    public final void setBypassMessage(String bypassMessage) {
        this.bypassMessage = bypassMessage;
    }

    public final void setBypassAllowed(boolean bypassAllowed) {
        this.bypassAllowed = bypassAllowed;
    }

    public final void setMaxRecipientsCount(long maxRecipientsCount) {
        this.maxRecipientsCount = maxRecipientsCount;
    }

    public final void setRecipientsCount(long recipientsCount) {
        this.recipientsCount = recipientsCount;
    }

    /**
     * Stores the caller's Vector itself, so later changes the caller makes to it show here.
     */
    public final void setTextDeviceLabels(Vector textDeviceLabels) {
        this.textDeviceLabels = textDeviceLabels;
    }

    public final void setTextDeviceCount(long textDeviceCount) {
        this.textDeviceCount = textDeviceCount;
    }

    /**
     * Stores the caller's Vector itself, and setting null makes getVoiceDeviceLabels return null.
     */
    public final void setVoiceDeviceLabels(Vector voiceDeviceLabels) {
        this.voiceDeviceLabels = voiceDeviceLabels;
    }

    public final void setVoiceDeviceCount(long voiceDeviceCount) {
        this.voiceDeviceCount = voiceDeviceCount;
    }
}
