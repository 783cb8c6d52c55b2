package app.model;

import java.util.Vector;

/**
 * The recipients of a send: the recipient ids, the ids of the groups chosen whole, and the ids of
 * every group with a selection.
 */
public final class RecipientLists {
    private Vector recipientIds;
    private Vector groupIds;
    private Vector selectedGroupIds;

    public RecipientLists() {
    }

    /**
     * The Vectors are stored as given, not copied. The selectedGroupIds list can only be set here.
     */
    public RecipientLists(Vector recipientIds, Vector groupIds, Vector selectedGroupIds) {
        this.recipientIds = recipientIds;
        this.groupIds = groupIds;
        this.selectedGroupIds = selectedGroupIds;
    }

    public final Vector getGroupIds() {
        return this.groupIds;
    }

    public final Vector getSelectedGroupIds() {
        return this.selectedGroupIds;
    }

    public final Vector getRecipientIds() {
        return this.recipientIds;
    }

    public final void setGroupIds(Vector groupIds) {
        this.groupIds = groupIds;
    }

    public final void setRecipientIds(Vector recipientIds) {
        this.recipientIds = recipientIds;
    }
}
