package app.api;

import app.cache.TimestampZone;
import app.contacts.Address;
import app.model.DeliveryReceipt;
import app.model.DeliveryStatus;
import app.model.GwbResponse;

import java.time.LocalDateTime;
import java.util.Vector;

/**
 * A message's details as the alerting service answers them.
 */
public final class MessageDetails {

    private String subject;
    private String body;
    private String sender;
    private TimestampZone contact;
    private LocalDateTime sentAt;
    private DeliveryStatus deliveryStatus;
    private Address address;
    private GwbResponse[] attachments;
    private DeliveryReceipt receipt;
    private Vector events;
    private Vector dispatches;

    public MessageDetails(String subject, String body, String sender, TimestampZone contact, LocalDateTime sentAt) {
        this.subject = subject;
        this.body = body;
        this.sender = sender;
        this.contact = contact;
        this.sentAt = sentAt;
    }

    public final String getSubject() {
        return subject;
    }

    public final String getBody() {
        return body;
    }

    public final String getSender() {
        return sender;
    }

    /** When it was sent. */
    public final TimestampZone getContact() {
        return contact;
    }

    public final LocalDateTime getSentAt() {
        return sentAt;
    }

    public final DeliveryStatus getDeliveryStatus() {
        return deliveryStatus;
    }

    public final void setDeliveryStatus(DeliveryStatus deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    /** The sender information. */
    public final Address getAddress() {
        return address;
    }

    public final void setAddress(Address address) {
        this.address = address;
    }

    /** The get-word-back responses with their counts. */
    public final GwbResponse[] getAttachments() {
        return attachments;
    }

    public final void setAttachments(GwbResponse[] attachments) {
        this.attachments = attachments;
    }

    /** The conference settings. */
    public final DeliveryReceipt getReceipt() {
        return receipt;
    }

    public final void setReceipt(DeliveryReceipt receipt) {
        this.receipt = receipt;
    }

    public final Vector getEvents() {
        return events;
    }

    public final void setEvents(Vector events) {
        this.events = events;
    }

    /** The per-channel delivery counts (app.model.Dispatch). */
    public final Vector getDispatches() {
        return dispatches;
    }

    public final void setDispatches(Vector dispatches) {
        this.dispatches = dispatches;
    }
}
