package app.model;

import app.cache.TimestampZone;
import java.time.LocalDateTime;

/**
 * Common fields of a message.
 */
public class MessageBase {
    private String body;
    private long sequenceNumber;
    private String sender;
    private String subject;
    private TimestampZone contact;
    private LocalDateTime sentAt;

    /**
     * Body and sender start as empty strings; subject, contact and sentAt stay null.
     */
    public MessageBase() {
        this.body = "";
        this.sender = "";
    }

    /**
     * Values are stored exactly as given, so null arguments stay null.
     */
    public MessageBase(String subject, String body, String sender, TimestampZone contact, LocalDateTime sentAt) {
        this.subject = subject;
        this.body = body;
        this.sender = sender;
        this.contact = contact;
        this.sentAt = sentAt;
    }

    public final String getSubject() {
        return this.subject;
    }

    public final LocalDateTime getSentAt() {
        return this.sentAt;
    }

    public final long getSequenceNumber() {
        return this.sequenceNumber;
    }

    /**
     * Returns the same object as getContact.
     */
    public final TimestampZone getContactDetails() {
        return this.contact;
    }

    public final TimestampZone getContact() {
        return this.contact;
    }

    public final String getBody() {
        return this.body;
    }

    public final String getSender() {
        return this.sender;
    }

    public final void setSubject(String subject) {
        this.subject = subject;
    }

    public final void setSentAt(LocalDateTime sentAt) {
        this.sentAt = sentAt;
    }

    public final void setSequenceNumber(long sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public final void setContact(TimestampZone contact) {
        this.contact = contact;
    }

    public final void setBody(String body) {
        this.body = body;
    }

    public final void setSender(String sender) {
        this.sender = sender;
    }
}
