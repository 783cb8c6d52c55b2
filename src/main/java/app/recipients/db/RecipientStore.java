package app.recipients.db;

import app.contacts.Address;
import app.model.MessageBase;
import app.model.RetryPolicy;
import app.model.SendContext;
import app.model.SendRequest;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The drafts of messages being composed, in memory, each under its message id: the message, its
 * sender and options, the groups chosen whole and the members picked one by one in other groups.
 */
public final class RecipientStore {

    private static RecipientStore instance;

    private final Hashtable messages = new Hashtable();
    private final Hashtable senders = new Hashtable();
    private final Hashtable options = new Hashtable();
    private final Hashtable scenarioRecipients = new Hashtable();
    /** message id to the Vector of the group ids chosen whole. */
    private final Hashtable wholeGroups = new Hashtable();
    /** message id to a Hashtable of group id to the Vector of the recipient ids picked in it. */
    private final Hashtable picks = new Hashtable();
    private SendRequest recipientSummary;

    private RecipientStore() {
    }

    /**
     * Created once on first use; drafts live only in memory and are gone when the process ends.
     */
    public static synchronized RecipientStore getInstance() {
        if (instance == null) {
            instance = new RecipientStore();
        }
        return instance;
    }

    /**
     * Creates and stores an empty container on first use, so even a read leaves an entry for that
     * message id.
     */
    private static Object table(Hashtable tables, String messageId, boolean vector) {
        Object table = tables.get(messageId);
        if (table == null) {
            table = vector ? new Vector() : new Hashtable();
            tables.put(messageId, table);
        }
        return table;
    }

    private Vector wholeGroups(String messageId) {
        return (Vector) table(wholeGroups, messageId, true);
    }

    private Hashtable picks(String messageId) {
        return (Hashtable) table(picks, messageId, false);
    }

    public synchronized void saveMessage(MessageBase message) {
        messages.put(message.getMessageId(), message);
    }

    public synchronized MessageBase getMessageBase(String messageId) {
        return (MessageBase) messages.get(messageId);
    }

    public synchronized void saveSender(String messageId, Address sender) {
        senders.put(messageId, sender);
    }

    public synchronized Address getSender(String messageId) {
        return (Address) senders.get(messageId);
    }

    public synchronized void saveOptions(String messageId, SendContext context) {
        options.put(messageId, context);
    }

    public synchronized SendContext getOptions(String messageId) {
        // Guarded because Hashtable.get throws on a null key; here a null id gives null.
        return messageId == null ? null : (SendContext) options.get(messageId);
    }

    public synchronized void saveScenarioRecipients(String messageId, Vector recipients) {
        // A null list is ignored, so the list saved before stays.
        if (recipients != null) {
            scenarioRecipients.put(messageId, recipients);
        }
    }

    public synchronized Vector getScenarioRecipients(String messageId) {
        Vector recipients = (Vector) scenarioRecipients.get(messageId);
        // Returns the stored Vector itself, not a copy; the empty one for a missing id is not
        // stored.
        return recipients == null ? new Vector() : recipients;
    }

    public synchronized void saveRecipientSummary(String messageId, SendRequest summary) {
        recipientSummary = summary;
    }

    /** The recipients summary saved last. */
    public synchronized SendRequest getRecipientSummary() {
        return recipientSummary;
    }

    /** Chooses a whole group; members picked in it before no longer count on their own. */
    public synchronized void addWholeGroup(long groupId, String userId, String messageId) {
        // Ids are boxed as Long throughout; a key of another box type would never match.
        Long group = Long.valueOf(groupId);
        picks(messageId).remove(group);
        // Checked, so a group chosen twice is listed once.
        if (!wholeGroups(messageId).contains(group)) {
            wholeGroups(messageId).addElement(group);
        }
    }

    /** Drops a group and the members picked in it. */
    public synchronized void removeGroup(long groupId, String userId, String messageId) {
        Long group = Long.valueOf(groupId);
        picks(messageId).remove(group);
        wholeGroups(messageId).removeElement(group);
    }

    /** Picks one member of a group; the group no longer goes whole. */
    public synchronized void pickMember(String userId, long recipientId, long groupId, String messageId) {
        Long group = Long.valueOf(groupId);
        // A group is never in both tables at once, so getRecipientMap never overwrites one kind of
        // entry with the other.
        wholeGroups(messageId).removeElement(group);
        Vector members = (Vector) picks(messageId).get(group);
        if (members == null) {
            members = new Vector();
            picks(messageId).put(group, members);
        }
        // A member picked twice is kept once.
        if (!members.contains(Long.valueOf(recipientId))) {
            members.addElement(Long.valueOf(recipientId));
        }
    }

    /** Unpicks one member of a group. */
    public synchronized void unpickMember(String userId, long recipientId, long groupId, String messageId) {
        Long group = Long.valueOf(groupId);
        Vector members = (Vector) picks(messageId).get(group);
        if (members != null) {
            members.removeElement(Long.valueOf(recipientId));
            // An emptied group leaves picks entirely, so it doesn't show in getRecipientMap with a
            // count of 0.
            if (members.isEmpty()) {
                picks(messageId).remove(group);
            }
        }
    }

    /** The recipient ids picked in a group. */
    public synchronized Vector getGroupMembers(long groupId, String userId, String messageId) {
        Vector members = (Vector) picks(messageId).get(Long.valueOf(groupId));
        // Returns a copy, so callers can change it without touching the stored picks.
        return members == null ? new Vector() : new Vector(members);
    }

    /** Every recipient id picked one by one: a restored scenario's recipients, then those picked in groups. */
    public synchronized Vector getAddressees(String userId, String messageId) {
        // Duplicates are not removed: an id that is a scenario recipient and also picked in a
        // group appears twice. Groups come in Hashtable order.
        Vector addressees = new Vector(getScenarioRecipients(messageId));
        for (Enumeration groups = picks(messageId).elements(); groups.hasMoreElements(); ) {
            addressees.addAll((Vector) groups.nextElement());
        }
        return addressees;
    }

    /**
     * Group id to its selection: with whole set, only the groups chosen whole (not partial);
     * otherwise every group with a selection, partial ones with their number of picked members.
     */
    public synchronized Hashtable getRecipientMap(String userId, String messageId, boolean whole) {
        Hashtable map = new Hashtable();
        Vector groups = wholeGroups(messageId);
        for (int i = 0; i < groups.size(); i++) {
            // Example: group 5 chosen whole and 2 members of group 7 picked give {5:
            // RetryPolicy(0, false)} with whole set, and also 7: RetryPolicy(2, true) without it.
            map.put(groups.get(i), new RetryPolicy(0, false));
        }
        if (!whole) {
            for (Enumeration keys = picks(messageId).keys(); keys.hasMoreElements(); ) {
                Object group = keys.nextElement();
                map.put(group, new RetryPolicy(((Vector) picks(messageId).get(group)).size(), true));
            }
        }
        return map;
    }
}
