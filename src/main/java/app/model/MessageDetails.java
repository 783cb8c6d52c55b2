package app.model;

import app.contacts.Address;
import java.util.Vector;

/**
 * Detailed view of one message, filled from the matching app.api type. Tags are not copied by the
 * constructor, so getTags returns null until setTags is called.
 */
public final class MessageDetails extends MessageBase {
    private DeliveryStatus deliveryStatus;
    private DeliveryReceipt receipt;
    private Vector events;
    private GwbResponse[] attachments;
    private Vector tags;
    private Address address;

    /**
     * Copies references from the API object, so later changes to its Vectors or attachment array
     * show here too.
     */
    public MessageDetails(app.api.MessageDetails details) {
        super(details.getSubject(), details.getBody(), details.getSender(), details.getContact(), details.getSentAt());
        this.deliveryStatus = details.getDeliveryStatus();
        this.address = details.getAddress();
        this.attachments = details.getAttachments();
        this.receipt = details.getReceipt();
        this.events = details.getEvents();
    }

    public final DeliveryStatus getDeliveryStatus() {
        return this.deliveryStatus;
    }

    public final DeliveryReceipt getReceipt() {
        return this.receipt;
    }

    public final Vector getEvents() {
        return this.events;
    }

    public final GwbResponse[] getAttachments() {
        return this.attachments;
    }

    public final Vector getTags() {
        return this.tags;
    }

    public final void setTags(Vector tags) {
        this.tags = tags;
    }

    public final Address getAddress() {
        return this.address;
    }
}
