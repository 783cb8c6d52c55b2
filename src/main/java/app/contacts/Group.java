package app.contacts;

import app.cache.TimestampZone;
import app.model.Conversation;
import app.model.Identity;
import app.model.Recipient;
import app.model.ResolvedRecipient;

import java.util.Vector;

/**
 * Group represents an IMS item.
 */
public final class Group
        implements Conversation
{
    String description;
    String permissions;
    String status;
    /**
     * Starts empty, but setLabels can replace it with any Vector, including null.
     */
    Vector labels = new Vector();
    Recipient location;
    String kind;
    String name;
    String incidentId;
    TimestampZone lastModified;
    String incidentName;
    String alertId;
    String groupId;
    String parentId;
    Identity priority;
    long createdAt;
    long updatedAt;
    long expiresAt;

    @Override
    public final boolean equals(Object object) {
        boolean result = object instanceof Group;
        if (result) {
            Group g = (Group) object;
            // Label count, kind and groupId must match first; a null kind or groupId on
            // this side throws NullPointerException.
            if ((getLabelCount() != g.getLabelCount()) || (!kind.equals(g.kind)) || (!groupId.equals(g.groupId)))
                return false;
            // Compares labels pairwise by position, so the same labels in a different order
            // count as unequal. Every element must be a ResolvedRecipient with a non-null id.
            for (long l = 0L; l < getLabelCount(); l++) {
                ResolvedRecipient r1 = getLabel(l);
                ResolvedRecipient r2 = g.getLabel(l);
                if (!r1.getId().equals(r2.getId()))
                    return false;
            }
            // When either location is null the locations are treated as matching. Otherwise their ids
            // must be equal.
            result = (location == null) || (g.location == null) || (location.getId().equals(g.location.getId()));
        }
        return result;
    }

    @Override
    public final void setIncidentName(String incidentName) {
        this.incidentName = incidentName;
    }

    @Override
    public final String getKind() {
        return kind;
    }

    @Override
    public final String getDescription() {
        return description;
    }

    @Override
    public final void setName(String name) {
        this.name = name;
    }

    @Override
    public final String getSubject() {
        return incidentName;
    }

    @Override
    public final void setAlertId(String alertId) {
        this.alertId = alertId;
    }

    // Number of labels of the item.
    @Override
    public final long getLabelCount() {
        return labels.size();
    }

    @Override
    public final String getPermissions() {
        return permissions;
    }

    @Override
    public final void setDescription(String description) {
        this.description = description;
    }

    @Override
    public final Identity getPriority() {
        return priority;
    }

    /**
     * Getters are cross-wired: getUpdatedAt returns expiresAt, getExpiresAt returns updatedAt.
     */
    @Override
    public final long getUpdatedAt() {
        return expiresAt;
    }

    @Override
    public final String getIncidentName() {
        return incidentName;
    }

    @Override
    public final String getIncidentId() {
        return incidentId;
    }

    @Override
    public final void setLocation(Recipient r)
    {
        location = r;
    }

    @Override
    public final String getAlertId()
    {
        return alertId;
    }

    @Override
    public final long getExpiresAt()
    {
        return updatedAt;
    }

    @Override
    public final void setPriority(Identity priority)
    {
        this.priority = priority;
    }

    @Override
    public final long getRetries()
    {
        return createdAt;
    }

    @Override
    public final void setLabels(Vector labels)
    {
        this.labels = labels;
    }

    @Override
    public final String getStatus()
    {
        return status;
    }

    @Override
    public final ResolvedRecipient getLabel(long index)
    {
        // The long index is cast to int. Out-of-range indexes throw
        // ArrayIndexOutOfBoundsException.
        return (ResolvedRecipient) labels.elementAt((int) index);
    }

    @Override
    public final Vector getLabels()
    {
        return labels;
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
    public final void setParentId(String parentId)
    {
        this.parentId = parentId;
    }

    @Override
    public final void addLabel(GroupMember label)
    {
        labels.addElement(label);
    }

    @Override
    public final void setIncidentId(String incidentId)
    {
        this.incidentId = incidentId;
    }

    @Override
    public final Recipient getLocation()
    {
        return location;
    }

    @Override
    public final TimestampZone getLastModified()
    {
        return lastModified;
    }

    @Override
    public final void setStatus(String status)
    {
        this.status = status;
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

    public final void setLastModified(TimestampZone lastModified)
    {
        this.lastModified = lastModified;
    }

    public final void setPermissions(String permissions)
    {
        this.permissions = permissions;
    }

    public final void setKind(String kind)
    {
        this.kind = kind;
    }

    @Override
    public final String getId() {
        return groupId;
    }

    @Override
    public final String getName() {
        return name;
    }
}
