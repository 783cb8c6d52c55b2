/*
 * Serves message composition and history for a session. Read methods forward to the alerting
 * client for contact points, history, scenarios and message details, and message details also get
 * per-channel delivery totals computed here. Recipient choices, message body, sender and options
 * live in the recipient store, keyed by user name and message id, and most short methods save or
 * read one of them. sendMessage and getAddresseesSummary gather those stored pieces and pass them
 * to the alerting and messaging clients, so the store must be filled before either is called.
 */
package app.service;

import android.support.v4.media.session.AppHelper;
import app.contacts.Address;
import app.model.Account;
import app.model.Addressable;
import app.model.DeliveryCounter;
import app.model.DeliveryState;
import app.model.DeliveryStatus;
import app.model.Dispatch;
import app.model.Item;
import app.model.ItemWrapper;
import app.model.MessageBase;
import app.model.MessageDetails;
import app.model.PageInfo;
import app.model.PagedResult;
import app.model.RecipientDecorator;
import app.model.RecipientLists;
import app.model.RetryPolicy;
import app.model.SendContext;
import app.model.SendRequest;
import app.model.SessionInfo;
import app.model.TransmissionRecord;
import app.recipients.db.RecipientStore;
import app.request.ServiceException;
import app.util.ApiClient;
import app.util.ServiceLocator;
import logging.LogTrace;
import messaging.AlertingClient;
import messaging.MessagingServiceClient;
import app.session.Session;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class MessageService extends ServiceLocator {

    /**
     * Messaging client, used here only to ask for the recipient count.
     */
    private MessagingServiceClient gateway;
    /**
     * Local store of drafts and recipient selections, keyed by user name and message id.
     */
    private RecipientStore store;
    /**
     * Alerting client that serves the remote reads and sends messages.
     */
    private AlertingClient sender;

    public final PagedResult getContactPoints(Session session, PageInfo page, String id, Vector groups,
                                              Vector modalities, Integer start, Integer length) throws ServiceException {
        AppHelper.traceEntry(MessageService.class.getName(), "getContactPoints", "Session", session, "MessageID", id);
        // In each method here that calls a client, the connection check comes before the remote
        // call.
        ApiClient.checkConnection();
        PagedResult result = sender.getContactPoints(session.getSessionInfo(), page, id, groups, modalities, start, length);
        LogTrace.trace(MessageService.class, "getContactPoints");
        return result;
    }

    /**
     * Wraps the API details in the model type, then sets its channel statistics from totals
     * computed over the same details' dispatches.
     */
    public final MessageDetails getMessageDetails(String id, SessionInfo session) throws ServiceException {
        AppHelper.traceEntry(MessageService.class.getName(), "getMessageDetails", "Session", session, "messageId", id);
        ApiClient.checkConnection();
        app.api.MessageDetails details = sender.getMessageDetails(id, session);
        MessageDetails result = new MessageDetails(details);
        Vector dispatches = details.getDispatches();
        Vector channelStatistics = resolveModalityStatistics(dispatches);
        result.setChannelStatistics(channelStatistics);

        AppHelper.traceExit(MessageService.class.getName(), "getMessageDetails");
        ApiClient.checkConnection();
        return result;
    }

    // Totals the dispatch amounts per channel and delivery state.
    private Vector resolveModalityStatistics(Vector dispatches) {
        AppHelper.traceEntry(MessageService.class.getName(), "resolveModalityStatistics");
        ApiClient.checkConnection();
        Vector tags = new Vector();

        // Each dispatch is folded into the counter for its type, and counters appear in the order
        // each type is first seen. For dispatches (SMS, delivered, 3), (Voice, failed, 1), (SMS,
        // failed, 2), two counters result: SMS gains 3 under delivered and 2 under failed, and
        // Voice gains 1 under failed.
        for (int i = 0; i < dispatches.size(); i++) {
            int j = 0;
            DeliveryCounter counter = null;

            while (j < tags.size()) {
                counter = (DeliveryCounter)tags.elementAt(j);

                // Matches on the dispatch type, then adds the dispatch count to whichever delivery
                // state its account reports.
                if (counter.getChannel().equals(((Dispatch)dispatches.elementAt(i)).getType())) {
                    Account account = ((Dispatch)dispatches.elementAt(i)).getAccount();
                    long amount = ((Dispatch)dispatches.elementAt(i)).getCount();
                    DeliveryState state = account.getStatus();
                    long current = counter.getCount(state);
                    counter.setCount(state, amount + current);
                    break;
                }

                // Clearing the variable on each miss leaves it non-null after the loop only when a
                // match was found. Otherwise the last examined counter would stop a new channel
                // from getting its own counter.
                counter = null;
                j++;
            }

            // First dispatch of a channel: a new counter takes this dispatch's amount and is
            // appended.
            if (counter == null) {
                counter = new DeliveryCounter(((Dispatch)dispatches.elementAt(i)).getType());
                Account account = ((Dispatch)dispatches.elementAt(i)).getAccount();
                long amount = ((Dispatch)dispatches.elementAt(i)).getCount();
                DeliveryState state = account.getStatus();
                long current = counter.getCount(state);
                counter.setCount(state, current + amount);
                tags.addElement(counter);
            }
        }

        AppHelper.traceExit(MessageService.class.getName(), "resolveModalityStatistics");
        ApiClient.checkConnection();
        return tags;
    }

    public final PagedResult getMessagesHistory(PageInfo page, Session session) throws ServiceException {
        AppHelper.traceEntry(MessageService.class.getName(), "getMessagesHistory", "Session", session, "pagination", page);
        ApiClient.checkConnection();
        PagedResult history = sender.getMessagesHistory(session.getSessionInfo(), page);
        LogTrace.trace(MessageService.class, "getMessagesHistory");
        return history;
    }

    /**
     * Looks up a single scenario by numeric id; unlike the paged lists it declares no
     * ServiceException.
     */
    public final TransmissionRecord getScenarioDetails(long scenarioId, Session session) {
        AppHelper.traceEntry(MessageService.class.getName(), "getScenarioDetails", "Session", session);
        ApiClient.checkConnection();
        TransmissionRecord item = sender.getScenarioDetails(session.getSessionInfo(), scenarioId);
        LogTrace.trace(MessageService.class, "getScenarioDetails");
        return item;
    }

    public final PagedResult getScenariosList(PageInfo page, Session session) throws ServiceException {
        AppHelper.traceEntry(MessageService.class.getName(), "getScenariosList", "Session", session, "pagination", page);
        ApiClient.checkConnection();
        PagedResult result = sender.getScenariosList(session.getSessionInfo(), page);
        LogTrace.trace(MessageService.class, "getScenariosList");
        return result;
    }

    /**
     * Pairs each item with the stored selection for the same id from the recipient map of every
     * selected group. Items with no stored entry get a null selection, but are still returned.
     */
    public final Vector getSelectableGroups(Session session, String id, Vector agents) {
        AppHelper.traceEntry(MessageService.class.getName(), "getSelectableGroups", "Session", session);
        ApiClient.checkConnection();
        Vector result = new Vector();
        // The false map holds every selected group, keyed by Long group id with a RetryPolicy
        // value.
        Hashtable results = this.store.getRecipientMap(session.getUsername(), id, false);

        for (int j = 0; j < agents.size(); j++) {
            // A fresh enumeration is needed per item because the previous one is used up, so the
            // cost grows with items times stored groups.
            Enumeration options = results.keys();
            Item option = (Item)agents.elementAt(j);

            // Look up the stored selection whose key matches the item's id.
            RetryPolicy policy;
            while (true) {
                if (!options.hasMoreElements()) {
                    policy = null;
                    break;
                }

                Long currentOption = (Long)options.nextElement();
                // Keys are compared as int against the item's id, and keys that differ are
                // skipped.
                if (currentOption.intValue() != option.getId()) {
                    continue;
                }

                policy = (RetryPolicy)results.get(currentOption);
                // Only groups chosen whole take the item's priority as their selected count. Groups
                // chosen in part keep their number of picked members.
                if (!policy.isPartial()) {
                    policy.setSelectedCount(option.getPriority());
                }
                break;
            }
            // Every input item yields one wrapper, in input order, whether or not a selection was
            // found.
            result.addElement(new ItemWrapper(option, policy));
        }

        LogTrace.trace(MessageService.class, "getSelectableGroups");
        return result;
    }

    /**
     * Wraps every recipient; those already listed as members of the group for this message are
     * marked selected. Order follows the input vector.
     */
    public final Vector getSelectableRecipients(Session session, String id, long groupId, Vector recipients) {
        Hashtable data = new Hashtable();
        data.put("Session", session);
        // Hashtable rejects null values, so a missing message id is traced as the text "null".
        data.put("messageId", id == null ? "null" : id);
        data.put("groupId", new Long(groupId));
        AppHelper.traceEntry(MessageService.class.getName(), "getSelectableRecipients", data);
        ApiClient.checkConnection();
        Vector result = new Vector();
        // Ids of the recipients already picked for this group and message.
        Vector members = this.store.getGroupMembers(groupId, session.getUsername(), id);

        for (int j = 0; j < recipients.size(); j++) {
            long recipientId = ((Addressable)recipients.elementAt(j)).getId();
            Long checkId = new Long(recipientId);
            RecipientDecorator decorator = new RecipientDecorator((Addressable)recipients.elementAt(j));

            for (int i = 0; i < members.size(); i++) {
                // The Long built above matches only members stored as Long, because equals on
                // another number type returns false.
                if (members.elementAt(i).equals(checkId)) {
                    decorator.setSelected(true);
                    break;
                }
            }
            result.addElement(decorator);
        }
        LogTrace.trace(MessageService.class, "getSelectableRecipients");
        return result;
    }

    /**
     * Builds the recipient selection from the whole groups (true map), every selected group (false
     * map) and the saved addressees, then sends with the stored message, sender and options.
     * The delivery status is only logged.
     */
    public final void sendMessage(Session session, String id) {
        AppHelper.traceEntry(MessageService.class.getName(), "sendMessage");
        ApiClient.checkConnection();
        // The true map holds the groups chosen whole, and only its keys, the group ids, are sent.
        Hashtable retries = this.store.getRecipientMap(session.getUsername(),  id, true);
        Enumeration entries = retries.keys();
        Vector wholeGroupIds = new Vector(retries.size());
        while(entries.hasMoreElements()) {
            wholeGroupIds.addElement(entries.nextElement());
        }

        wholeGroupIds.size();

        // Keys of the false map, every selected group, become the third list.
        Hashtable takes = this.store.getRecipientMap(session.getUsername(),  id, false);
        Enumeration candidates = takes.keys();
        Vector selectedGroupIds = new Vector(takes.size());
        while(candidates.hasMoreElements()) {
            selectedGroupIds.addElement(candidates.nextElement());
        }

        Vector addressees =  this.store.getAddressees( session.getUsername(),  id);
        // Argument order is addressees, whole group ids, then selected group ids.
        RecipientLists selection = new RecipientLists(addressees, wholeGroupIds, selectedGroupIds);
        MessageBase message =  this.store.getMessageBase( id);
        Address settings =  this.store.getSender( id);
        SendContext context =  this.store.getOptions( id);
        // Sends through the alerting client with the session's info. If this call throws, the
        // logging and tracing below do not run.
        DeliveryStatus status =  this.sender.sendMessage(message, settings, context,
                selection, session.getSessionInfo());

        AppHelper.logInfo(MessageService.class.getName(), "sendMessage", "Message sent; ", "status", status);
        ApiClient.checkConnection();
        AppHelper.traceExit(MessageService.class.getName(), "sendMessage");
        ApiClient.checkConnection();
    }

    public MessageService(AlertingClient alertingClient, MessagingServiceClient messagingClient, RecipientStore recipientStore) {
        this.sender = alertingClient;
        this.gateway = messagingClient;
        this.store = recipientStore;
    }

    /**
     * Stores the scenario under the message id it carries; the store call takes no user name.
     */
    public final void saveScenario(Session session, MessageBase scenario) {
        this.store.saveMessage( scenario);
    }

    public final void saveGroupSettings(Session session, String messageId, Address addressing) {
        this.store.saveSender( messageId, addressing);
    }

    public final void addToGroup(Session session, String messageId, long groupIdentifier) {
        this.store.addWholeGroup( groupIdentifier, session.getUsername(),  messageId);
    }

    /**
     * Arguments reach the store as user name, recipient id, group id, message id, in that order.
     */
    public final void updateRecipientGroup(Session session, String messageId, long groupIdentifier, long recipientId) {
        this.store.pickMember( session.getUsername(), recipientId, groupIdentifier,  messageId);
    }

    public final void removeFromGroup(Session session, String messageId, long groupIdentifier) {
        this.store.removeGroup( groupIdentifier, session.getUsername(),  messageId);
    }

    /**
     * The store receives the new group id before the old one.
     */
    public final void updateGroupMember(Session session, String messageId, long oldGroupId, long newGroupId) {
        this.store.unpickMember( session.getUsername(), newGroupId, oldGroupId,  messageId);
    }

    public final SendRequest getRecipientSummary(Session session) {
        // Unlike saveAddressees, which stores a summary per message id, this read takes no id or
        // user.
        return this.store.getRecipientSummary();
    }

    public final Vector getGroups(String messageId) {
        return this.store.getScenarioRecipients(messageId);
    }

    public final SendContext getGroupInfo(Session session, String messageId) {
        return this.store.getOptions(messageId);
    }

    public final MessageBase getScenario(Session session, String messageId) {
        return this.store.getMessageBase(messageId);
    }

    /**
     * With whole true it returns the groups chosen whole; with false it returns every selected
     * group with its RetryPolicy.
     */
    public final Hashtable getRecipientMap(Session session, String messageId, boolean whole) {
        return this.store.getRecipientMap(session.getUsername(), messageId, whole);
    }

    public final Vector getGroupMembers(Session session, String messageId, long groupId) {
        return this.store.getGroupMembers(groupId, session.getUsername(), messageId);
    }

    public final Address getSettings(Session session, String messageId) {
        return this.store.getSender(messageId);
    }

    /**
     * A failure of the count request reaches the caller. A summary over the recipient limit that
     * may not be bypassed sets error code 15, which the worker reports as the limit error.
     */
    public final SendRequest getAddresseesSummary(Session session, String messageId) throws ServiceException {
        AppHelper.traceEntry(MessageService.class.getName(), "getAddresseesSummary", "Session", session);
        ApiClient.checkConnection();
        // Only the whole-group ids are gathered here, and the saved addressees are read from the
        // store and passed separately.
        Hashtable addressees = this.store.getRecipientMap(session.getUsername(), messageId, true);
        Enumeration entries = addressees.keys();
        Vector recipients = new Vector(addressees.size());
        while(entries.hasMoreElements())
            recipients.addElement(entries.nextElement());

        recipients.size();
        SendRequest summary = this.gateway.getRecipientsCount(session.getUsername(), session.getPassword(),
                session.getSessionInfo(), this.store.getAddressees(session.getUsername(), messageId), recipients);
        // A negative maximum means no limit. With maximum 100, count 150 and no bypass, code 15 is
        // set, while with maximum -1 it never is. The summary is returned in both cases.
        if (summary.getMaxRecipientsCount() >= 0L && summary.getMaxRecipientsCount() < summary.getRecipientsCount() && !summary.isBypassAllowed()) {
            ServiceException.setErrorCode(15);
        }
        return summary;
    }

    /**
     * Copies a transmission record into the store as the draft named recordName: message, sender,
     * options and recipient ids, then each group as a whole group.
     */
    public final void restoreScenario(Session session, TransmissionRecord item, String recordName) {
        MessageBase scenario = item.getMessage();
        // The message is renamed before saving so it is stored under the new name rather than its
        // old id.
        scenario.setMessageId(recordName);
        saveScenario(session, scenario);
        saveGroupSettings(session, recordName, item.getAddress());
        saveGroupInfo(session, recordName, item.getOptions());
        this.store.saveScenarioRecipients( recordName, item.getRecipientIds());
        // Elements must be Long group ids, and each one is added as a whole-group selection.
        Vector groups = item.getRecipients().getGroupIds();
        for (int j = 0; j < groups.size(); j++)
            addToGroup(session, recordName, ((Long)groups.elementAt(j)).longValue());
    }

    public final void saveAddressees(Session session, String messageId, SendRequest info) {
        this.store.saveRecipientSummary( messageId, info);
    }

    public final void saveGroupInfo(Session session, String messageId, SendContext info) {
        this.store.saveOptions( messageId, info);
    }
}
