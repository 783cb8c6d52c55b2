package app.model;

import app.contacts.Address;
import java.util.Vector;

/**
 * One message send: who it went to, from whom, when, over which context and routing, and its
 * attempts. Every field stays null or 0 until set.
 */
public final class TransmissionRecord {
    private String recipient;
    private Address address;
    private String sender;
    private SendContext context;
    /**
     * Kept as a raw long; this class does not state a unit.
     */
    private long sentAt;
    private RecipientLists routing;
    /**
     * Left null until setAttempts is called.
     */
    private Vector attempts;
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

    public final SendContext getContext() {
        return this.context;
    }

    public final long getSentAt() {
        return this.sentAt;
    }

    public final RecipientLists getRouting() {
        return this.routing;
    }

    public final Vector getAttempts() {
        return this.attempts;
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

    public final void setContext(SendContext context) {
        this.context = context;
    }

    public final void setSentAt(long sentAt) {
        this.sentAt = sentAt;
    }

    public final void setRouting(RecipientLists routing) {
        this.routing = routing;
    }

    public final void setAttempts(Vector attempts) {
        this.attempts = attempts;
    }

    public final void setMessage(MessageBase message) {
        this.message = message;
    }
}
