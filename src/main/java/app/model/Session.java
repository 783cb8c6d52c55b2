package app.model;

import java.util.Vector;

/**
 * State of a send session. It starts active and ready, not closed, with null message lists.
 */
public final class Session {
    private Vector sentMessages;
    private Vector pendingMessages;
    private boolean closed;
    private boolean active;
    private boolean ready;

    public Session() {
        this.active = true;
        this.ready = true;
    }

    // The argument is not used
    public Session(int ignored) {
        this.active = true;
        this.ready = true;
    }

    public final Vector getSentMessages() {
        return this.sentMessages;
    }

    public final Vector getPendingMessages() {
        return this.pendingMessages;
    }

    public final boolean isClosed() {
        return this.closed;
    }

    public final boolean isActive() {
        return this.active;
    }

    public final boolean isReady() {
        return this.ready;
    }

    public final void setSentMessages(Vector messages) {
        this.sentMessages = messages;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    public final void setClosed(boolean closed) {
        this.closed = closed;
    }

    public final void setPendingMessages(Vector messages) {
        this.pendingMessages = messages;
    }

    public final void setReady(boolean ready) {
        this.ready = ready;
    }
}
