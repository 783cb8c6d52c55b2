package app.model;

import app.gateway.Gateway;
import java.util.Vector;

/**
 * Per-send state shared along one send. Only the session is created up front; every other field
 * stays null until set.
 */
public final class SendContext {
    private Conversation conversation;
    private DeliveryReceipt receipt;
    private Gateway gateway;
    private Session session;
    private Vector events;
    private ProcessingFlags flags;

    /**
     * Starts with a fresh session so getSession is not null before setSession is called.
     */
    public SendContext() {
        this.session = new Session(0);
    }

    public final Conversation getConversation() {
        return this.conversation;
    }

    public final DeliveryReceipt getReceipt() {
        return this.receipt;
    }

    public final Gateway getGateway() {
        return this.gateway;
    }

    public final Session getSession() {
        return this.session;
    }

    public final Vector getEvents() {
        return this.events;
    }

    public final ProcessingFlags getFlags() {
        return this.flags;
    }

    public final void setSession(Session session) {
        this.session = session;
    }

    public final void setReceipt(DeliveryReceipt receipt) {
        this.receipt = receipt;
    }

    public final void setGateway(Gateway gateway) {
        this.gateway = gateway;
    }

    public final void setFlags(ProcessingFlags flags) {
        this.flags = flags;
    }

    public final void setEvents(Vector events) {
        this.events = events;
    }

    public final void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }
}
