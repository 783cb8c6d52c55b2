package app.model;

import app.contacts.Address;
import java.util.Vector;

/**
 * Detailed view of one message, filled from the matching app.api type. Channel statistics are not copied by the
 * constructor, so getChannelStatistics returns null until setChannelStatistics is called.
 */
public final class MessageDetails extends MessageBase {
    private DeliveryStatus deliveryStatus;
    private DeliveryReceipt conference;
    private Vector statuses;
    private GwbResponse[] responses;
    private Vector channelStatistics;
    private Address sender;

    /**
     * Copies references from the API object, so later changes to its Vectors or responses array
     * show here too.
     */
    public MessageDetails(app.api.MessageDetails details) {
        super(details.getMessageId(), details.getSubject(), details.getText(), details.getSentOn(), details.getSentAt());
        this.deliveryStatus = details.getDeliveryStatus();
        this.sender = details.getSender();
        this.responses = details.getResponses();
        this.conference = details.getConference();
        this.statuses = details.getStatuses();
    }

    public final DeliveryStatus getDeliveryStatus() {
        return this.deliveryStatus;
    }

    public final DeliveryReceipt getConference() {
        return this.conference;
    }

    public final Vector getStatuses() {
        return this.statuses;
    }

    public final GwbResponse[] getResponses() {
        return this.responses;
    }

    public final Vector getChannelStatistics() {
        return this.channelStatistics;
    }

    public final void setChannelStatistics(Vector channelStatistics) {
        this.channelStatistics = channelStatistics;
    }

    public final Address getSender() {
        return this.sender;
    }
}
