/*
 * Group owner recipient holding an id and a display name. Both are null until set and are returned
 * unchanged by getId and getName.
 */
package app.contacts;

import app.model.Recipient;

public final class GroupOwner
        implements Recipient {
    String ownerId;
    String ownerName;

    public GroupOwner() {
    }

    public final void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    @Override
    public final void setDisplayName(String ownerName) {
        this.ownerName = ownerName;
    }

    @Override
    public final String getId() {
        return ownerId;
    }

    @Override
    public final String getName() {
        return ownerName;
    }
}
