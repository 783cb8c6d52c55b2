package app.model;

import app.cache.TimestampZone;
import app.contacts.GroupMember;
import java.util.Vector;

/**
 * An IMS item with its ids, name, description, status, kind, location, priority, labels and last
 * change. Labels can be looked up by position.
 */
public interface Conversation {
    String getAlertId();

    String getStatus();

    void setParentId(String parentId);

    String getName();

    void setName(String name);

    String getSubject();

    /** The kind of item: MobileEvent, MobileIncident or MobileTask. */
    String getKind();

    void setIncidentName(String incidentName);

    Recipient getLocation();

    void setAlertId(String alertId);

    void setLocation(Recipient location);

    String getDescription();

    String getId();

    long getLabelCount();

    void setPriority(Identity priority);

    long getExpiresAt();

    Vector getLabels();

    //  Looks up a label by its position
    ResolvedRecipient getLabel(long index);

    String getPermissions();

    String getIncidentName();

    void setDescription(String description);

    Identity getPriority();

    TimestampZone getLastModified();

    void addLabel(GroupMember label);

    long getRetries();

    long getUpdatedAt();

    String getIncidentId();

    void setStatus(String status);

    void setIncidentId(String incidentId);

    void setLabels(Vector labels);
}
