/*
 * Common fields of a message: its id, subject, text, scenario id and two sending times.
 * MessageDetails and MessageStub extend it. The time is kept in two independent fields, one a
 * TimestampZone and one a LocalDateTime. No code keeps them consistent, so setting one leaves the
 * other as it was.
 */
package app.model;

import app.cache.TimestampZone;
import java.time.LocalDateTime;

public class MessageBase {
    private String subject;
    /**
     * Defaults to 0. Neither constructor sets it; only setScenarioId changes it.
     */
    private long scenarioId;
    private String text;
    private String messageId;
    private TimestampZone sentOn;
    private LocalDateTime sentAt;

    /**
     * Subject and text start as empty strings; messageId, sentOn and sentAt stay null.
     */
    public MessageBase() {
        this.subject = "";
        this.text = "";
    }

    /**
     * Stores every argument as given, nulls included. The scenario id is not a parameter and stays
     * 0.
     */
    public MessageBase(String messageId, String subject, String text, TimestampZone sentOn, LocalDateTime sentAt) {
        this.messageId = messageId;
        this.subject = subject;
        this.text = text;
        this.sentOn = sentOn;
        this.sentAt = sentAt;
    }

    public final String getMessageId() {
        return this.messageId;
    }

    public final LocalDateTime getSentAt() {
        return this.sentAt;
    }

    public final long getScenarioId() {
        return this.scenarioId;
    }

    /**
     * Returns the same object as getSentOn.
     */
    public final TimestampZone getContactDetails() {
        return this.sentOn;
    }

    /**
     * Same field as getContactDetails, so setSentOn changes what both return.
     */
    public final TimestampZone getSentOn() {
        return this.sentOn;
    }

    public final String getSubject() {
        return this.subject;
    }

    public final String getText() {
        return this.text;
    }

    public final void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public final void setSentAt(LocalDateTime sentAt) {
        this.sentAt = sentAt;
    }

    public final void setScenarioId(long scenarioId) {
        this.scenarioId = scenarioId;
    }

    public final void setSentOn(TimestampZone sentOn) {
        this.sentOn = sentOn;
    }

    public final void setSubject(String subject) {
        this.subject = subject;
    }

    public final void setText(String text) {
        this.text = text;
    }
}
