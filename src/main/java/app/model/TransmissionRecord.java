/*
 * Ties one message to everything about its send: the sender and recipient strings, the address,
 * the SendContext options, the RecipientLists and a separate list of recipient ids. Each setter
 * stores the reference it is given, so later changes to a shared SendContext or RecipientLists
 * show through this record.
 */
package app.model;

import app.contacts.Address;
import java.util.Vector;

/**
 * One message send: who it went to, from whom, when, over which options and recipients, and the
 * recipient ids picked one by one. Every field stays null or 0 until set.
 */
public final class TransmissionRecord {
    private String recipient;
    private Address address;
    private String sender;
    private SendContext options;
    /**
     * A plain long, set independently of the message's own sentOn and sentAt fields; nothing keeps
     * them in step.
     */
    private long sentAt;
    private RecipientLists recipients;
    /**
     * Left null until setRecipientIds is called.
     */
    private Vector recipientIds;
    private MessageBase message;

    public TransmissionRecord() {
    }

    public final String getRecipient() {
        return this.recipient;
    }

    public final Address getAddress() {
        return this.address;
    }

    public final String getSender() {
        return this.sender;
    }

    public final SendContext getOptions() {
        return this.options;
    }

    public final long getSentAt() {
        return this.sentAt;
    }

    public final RecipientLists getRecipients() {
        return this.recipients;
    }

    public final Vector getRecipientIds() {
        return this.recipientIds;
    }

    public final MessageBase getMessage() {
        return this.message;
    }

    public final void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public final void setAddress(Address address) {
        this.address = address;
    }

    public final void setSender(String sender) {
        this.sender = sender;
    }

    public final void setOptions(SendContext options) {
        this.options = options;
    }

    public final void setSentAt(long sentAt) {
        this.sentAt = sentAt;
    }

    public final void setRecipients(RecipientLists recipients) {
        this.recipients = recipients;
    }

    /**
     * A separate list from recipients.getRecipientIds(); setting one leaves the other unchanged.
     */
    public final void setRecipientIds(Vector recipientIds) {
        this.recipientIds = recipientIds;
    }

    public final void setMessage(MessageBase message) {
        this.message = message;
    }
}
