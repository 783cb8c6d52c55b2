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

    private String messageId;
    private String subject;
    private String text;
    private TimestampZone sentOn;
    private LocalDateTime sentAt;
    private DeliveryStatus deliveryStatus;
    private Address sender;
    private GwbResponse[] responses;
    private DeliveryReceipt conference;
    private Vector statuses;
    private Vector dispatches;

    /**
     * The five fields set here have no setters; the rest stay null until their setters run.
     */
    public MessageDetails(String messageId, String subject, String text, TimestampZone sentOn, LocalDateTime sentAt) {
        this.messageId = messageId;
        this.subject = subject;
        this.text = text;
        this.sentOn = sentOn;
        this.sentAt = sentAt;
    }

    public final String getMessageId() {
        return messageId;
    }

    public final String getSubject() {
        return subject;
    }

    public final String getText() {
        return text;
    }

    /** When it was sent. */
    public final TimestampZone getSentOn() {
        return sentOn;
    }

    /**
     * sentOn and sentAt both come from the constructor and never change afterwards.
     */
    public final LocalDateTime getSentAt() {
        return sentAt;
    }

    public final DeliveryStatus getDeliveryStatus() {
        return deliveryStatus;
    }

    public final void setDeliveryStatus(DeliveryStatus deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    /** The text information. */
    public final Address getSender() {
        return sender;
    }

    public final void setSender(Address sender) {
        this.sender = sender;
    }

    /** The get-word-back responses with their counts. */
    public final GwbResponse[] getResponses() {
        return responses;
    }

    /**
     * Keeps the caller's array, so later changes to it show through getResponses.
     */
    public final void setResponses(GwbResponse[] responses) {
        this.responses = responses;
    }

    /** The conference settings. */
    public final DeliveryReceipt getConference() {
        return conference;
    }

    public final void setConference(DeliveryReceipt conference) {
        this.conference = conference;
    }

    public final Vector getStatuses() {
        return statuses;
    }

    /**
     * Stores the Vector as given, not a copy; setDispatches does the same.
     */
    public final void setStatuses(Vector statuses) {
        this.statuses = statuses;
    }

    /** The per-channel delivery counts (app.model.Dispatch). */
    public final Vector getDispatches() {
        return dispatches;
    }

    public final void setDispatches(Vector dispatches) {
        this.dispatches = dispatches;
    }
}
