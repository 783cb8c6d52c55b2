package app.contacts;

import app.cache.TimestampZone;
import app.model.Conversation;
import app.model.Identity;
import app.model.Recipient;
import app.model.ResolvedRecipient;

import java.util.Vector;

/**
 * Group represents the Groups.
 */
public final class Group
        implements Conversation
{
    String status;
    String region;
    String notice;
    /**
     * Starts empty, but setHistory can replace it with any Vector, including null.
     */
    Vector members = new Vector();
    Recipient owner;
    String category;
    String title;
    String description;
    TimestampZone contact;
    String ownerName;
    String avatarUrl;
    String groupId;
    String parentId;
    Identity policy;
    long createdAt;
    long updatedAt;
    long expiresAt;

    @Override
    public final boolean equals(Object object) {
        boolean result = object instanceof Group;
        if (result) {
            Group g = (Group) object;
            // Member count, category and groupId must match first; a null category or groupId on
            // this side throws NullPointerException.
            if ((getCreatedAt() != g.getCreatedAt()) || (!category.equals(g.category)) || (!groupId.equals(g.groupId)))
                return false;
            // Compares members pairwise by position, so the same members in a different order
            // count as unequal. Every element must be a ResolvedRecipient with a non-null id.
            for (long l = 0L; l < getCreatedAt(); l++) {
                ResolvedRecipient r1 = findEntry(l);
                ResolvedRecipient r2 = g.findEntry(l);
                if (!r1.getId().equals(r2.getId()))
                    return false;
            }
            // When either owner is null the owners are treated as matching. Otherwise their ids
            // must be equal.
            result = (owner == null) || (g.owner == null) || (owner.getId().equals(g.owner.getId()));
        }
        return result;
    }

    @Override
    public final void setSubject(String owner) {
        ownerName = owner;
    }

    @Override
    public final String getTitle() {
        return category;
    }

    @Override
    public final String getBody() {
        return status;
    }

    @Override
    public final void setName(String title) {
        this.title = title;
    }

    @Override
    public final String getSubject() {
        return ownerName;
    }

    @Override
    public final void setRecipient(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    // Number of members in the group.
    @Override
    public final long getCreatedAt() {
        return members.size();
    }

    @Override
    public final String getCode() {
        return region;
    }

    @Override
    public final void setCode(String status) {
        this.status = status;
    }

    @Override
    public final Identity getIdentity() {
        return policy;
    }

    /**
     * Getters are cross-wired: getUpdatedAt returns expiresAt, getExpiresAt returns updatedAt,
     * getCode returns region while setCode writes status.
     */
    @Override
    public final long getUpdatedAt() {
        return expiresAt;
    }

    @Override
    public final String getPhone() {
        return ownerName;
    }

    @Override
    public final String getEmail() {
        return description;
    }

    @Override
    public final void setTarget(Recipient r)
    {
        owner = r;
    }

    @Override
    public final String getAlias()
    {
        return avatarUrl;
    }

    @Override
    public final long getExpiresAt()
    {
        return updatedAt;
    }

    @Override
    public final void setIdentity(Identity identity)
    {
        this.policy = identity;
    }

    @Override
    public final long getRetries()
    {
        return createdAt;
    }

    @Override
    public final void setHistory(Vector members)
    {
        this.members = members;
    }

    @Override
    public final String getOwner()
    {
        return notice;
    }

    @Override
    public final ResolvedRecipient findEntry(long index)
    {
        // The long index is cast to int. Out-of-range indexes throw
        // ArrayIndexOutOfBoundsException.
        return (ResolvedRecipient) members.elementAt((int) index);
    }

    @Override
    public final Vector getHistory()
    {
        return members;
    }

    /**
     * Stores the id that getId returns and that equals compares.
     */
    public final void setGroupId(String groupId)
    {
        this.groupId = groupId;
    }

    /**
     * The id of the item this one belongs to.
     */
    @Override
    public final void setOwner(String parentId)
    {
        this.parentId = parentId;
    }

    @Override
    public final void setChannel(GroupMember member)
    {
        members.addElement(member);
    }

    @Override
    public final void setPhone(String description)
    {
        this.description = description;
    }

    @Override
    public final Recipient getTarget()
    {
        return owner;
    }

    @Override
    public final TimestampZone getContact()
    {
        return contact;
    }

    @Override
    public final void setEmail(String notice)
    {
        this.notice = notice;
    }

    public final void setCreatedAt(long createdAt)
    {
        this.createdAt = createdAt;
    }

    public final void setUpdatedAt(long updatedAt)
    {
        this.updatedAt = updatedAt;
    }

    public final void setExpiresAt(long expiresAt)
    {
        this.expiresAt = expiresAt;
    }

    public final void setContact(TimestampZone contact)
    {
        this.contact = contact;
    }

    public final void setRegion(String region)
    {
        this.region = region;
    }

    public final void setCategory(String category)
    {
        this.category = category;
    }

    @Override
    public final String getId() {
        return groupId;
    }

    @Override
    public final String getName() {
        return title;
    }
}
