package app.model;

import app.cache.TimestampZone;
import app.contacts.GroupMember;
import java.util.Vector;

/**
 * A conversation with its owner, target, history and contact details. Entries can be looked up by
 * id.
 */
public interface Conversation {
    String getAlias();

    String getOwner();

    void setOwner(String owner);

    String getName();

    void setName(String name);

    String getSubject();

    /** The kind of item: MobileEvent, MobileIncident or MobileTask. */
    String getTitle();

    void setSubject(String subject);

    Recipient getTarget();

    void setRecipient(String recipient);

    void setTarget(Recipient target);

    String getBody();

    String getId();

    long getCreatedAt();

    void setIdentity(Identity identity);

    long getExpiresAt();

    Vector getHistory();

    //  Looks up an entry by its id
    ResolvedRecipient findEntry(long id);

    String getCode();

    String getPhone();

    void setCode(String code);

    Identity getIdentity();

    TimestampZone getContact();

    void setChannel(GroupMember channel);

    long getRetries();

    long getUpdatedAt();

    String getEmail();

    void setEmail(String email);

    void setPhone(String phone);

    void setHistory(Vector history);
}
