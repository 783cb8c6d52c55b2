package app.model;

import app.gateway.Gateway;
import java.util.Vector;

/**
 * Per-send state shared along one send. Only the device choice is created up front; every other field
 * stays null until set.
 */
public final class SendContext {
    private Conversation conversation;
    private DeliveryReceipt conference;
    private Gateway gateway;
    private Session devices;
    private Vector responses;
    private ProcessingFlags flags;

    /**
     * Starts with a fresh device choice so getDevices is not null before setDevices is called.
     */
    public SendContext() {
        this.devices = new Session(0);
    }

    public final Conversation getConversation() {
        return this.conversation;
    }

    public final DeliveryReceipt getConference() {
        return this.conference;
    }

    public final Gateway getGateway() {
        return this.gateway;
    }

    public final Session getDevices() {
        return this.devices;
    }

    public final Vector getResponses() {
        return this.responses;
    }

    public final ProcessingFlags getFlags() {
        return this.flags;
    }

    public final void setDevices(Session devices) {
        this.devices = devices;
    }

    public final void setConference(DeliveryReceipt conference) {
        this.conference = conference;
    }

    public final void setGateway(Gateway gateway) {
        this.gateway = gateway;
    }

    public final void setFlags(ProcessingFlags flags) {
        this.flags = flags;
    }

    public final void setResponses(Vector responses) {
        this.responses = responses;
    }

    public final void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }
}
