/*
 * Builds or edits a task as a Group stored in a draft SendContext under a message id. In edit
 * mode, an existing draft may hold only ids for its incident, location, labels and priority.
 * onCreate then runs a chain of load/apply steps that fill in the missing names, taking each list
 * from the ApiClient cache or from a background task. The chain goes conversation, then locations,
 * then contacts, then priorities, and applyPriorities finally shows the form. Pickers for location
 * (1), tags (2) and associated incident (3) update the same conversation field. onDone writes the
 * draft back and, for a new task, continues to group selection.
 */
package com.obmerex.mobile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.session.AppHelper;

import com.obmerex.assurancenm.R;
import com.obmerex.mobile.SWNApplication;

import app.util.ApiClient;
import app.cache.WorkerThread;
import app.contacts.Group;
import app.contacts.GroupMember;
import app.contacts.GroupOwner;
import app.presenters.NewTaskListener;
import app.model.TimedValue;
import app.model.Conversation;
import app.model.Identity;
import app.model.Recipient;
import app.model.ResolvedRecipient;
import app.model.SendContext;
import app.service.ImsMessageService;
import app.service.MessageService;
import app.views.ActivityView;
import app.views.TaskFormView;

import java.util.Vector;

public class IMSNewTaskActivity extends BaseActivity implements NewTaskListener
{
    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);

        // The intent must carry an action; only the edit action switches the form to edit mode.
        boolean edit = getIntent().getAction().equals("com.obmerex.mobile.intent.action.IMS_EDIT_TASK");

        view = new TaskFormView (activity, edit);
        view.setPresenter (this);
        setContentView (view);

        service = serviceFactory.createImsService();
        messageService = serviceFactory.createMessageService();

        // The draft's conversation is reused only when a MESSAGE_ID was passed and the message
        // service has stored a context for it.
        messageId = getIntent().getStringExtra("MESSAGE_ID");
        SendContext context = messageService.getGroupInfo(SWNApplication.getContext(), messageId);
        if (messageId != null && context != null)
            conversation = (Group) context.getConversation();

        if (conversation == null)
        {
            // A fresh conversation always gets an empty location owner. Only a new task gets an id
            // here; in edit mode the id stays null until onDone or onAssociateClick assigns one.
            conversation = new Group();
            if (!edit)
                conversation.setGroupId(AppHelper.newId());
            conversation.setLocation(new GroupOwner());
        }
        else if (conversation.getIncidentId() != null && conversation.getIncidentName() == null)
        {
            loadConversation();
            return;
        }
        else if (conversation.getIncidentId() != null && conversation.getIncidentName() == null)
        {
            loadConversation();
            return;
        }
        else
        {
            // A location known only by its id starts the chain at loadLocations instead.
            Recipient location = conversation.getLocation();
            if (location != null && location.getId() != null && location.getName() == null)
            {
                loadLocations();
                return;
            }

            // Only the first label is checked. If it has an id but no name, the labels are treated
            // as unresolved and their names are looked up.
            Vector contacts = conversation.getLabels();
            if (contacts != null && contacts.size() > 0)
            {
                Recipient contact = (ResolvedRecipient) contacts.elementAt(0);
                if (contact.getId() != null && contact.getName() == null)
                {
                    loadContacts();
                }

            }
        }
        loadPriorities();
    }

    private void loadContacts ()
    {
        // Cached labels are applied at once; otherwise ImsActivityTask code 3 fetches them.
        Vector contacts = (Vector) ApiClient.getCached (AppHelper.labelsKey());
        if (contacts == null)
        {
            WorkerThread.getInstance (new ImsActivityTask (this, 3)).start();
        }
        else
        {
            applyContacts (contacts);
        }
    }

    private void loadLocations ()
    {
        Vector locations = (Vector) ApiClient.getCached (AppHelper.locationsKey());
        if (locations == null)
        {
            view.showProgress (getText (R.string.loading_details));
            // Locations that are not cached are fetched by IMSNewTaskTask code 0.
            WorkerThread.getInstance (new IMSNewTaskTask (this, 0)).start();
        }
        else
        {
            applyLocations (locations);
        }
    }

    private void loadConversation ()
    {
        // The incident details are looked up by the current conversation; on a miss,
        // ImsActivityTask code 2 fetches them.
        Conversation conversation = (Conversation) ApiClient.getCached (AppHelper.imsDetailsKey(this.conversation));

        if (conversation == null)
        {
            view.showProgress (getText (R.string.loading_details));
            WorkerThread.getInstance (new ImsActivityTask (this, 2)).start();
        }
        else
        {
            applyConversation (conversation);
        }
    }

    final void loadPriorities ()
    {
        Vector priorities = (Vector) ApiClient.getCached (new Object [] {TimedValue.PRIORITIES});
        if (priorities == null)
        {
            view.showProgress (getText (R.string.loading_priorities));
            // Priorities that are not cached are fetched by IMSNewTaskTask code 1.
            WorkerThread.getInstance (new IMSNewTaskTask (this, 1)).start();
        }
        else
        {
            applyPriorities (priorities);
        }
    }

    final void applyPriorities (Vector priorities)
    {
        view.hideProgress();
        // The list is kept in identities because onPriorityClick and onPrioritySelected index into
        // it.
        this.identities = priorities;
        // With a null or empty list the conversation's priority is left untouched, but the form is
        // still shown.
        if (priorities != null && priorities.size() != 0)
        {
            Identity identity = conversation.getPriority();
            if (identity == null)
            {
                // no priority chosen yet: take the first one
                conversation.setPriority ((Identity) identities.get (0));
            }
            else
            {
                // only the id is known: look up the full priority
                String id = conversation.getPriority().getId();
                if (id != null && conversation.getPriority().getName() == null)
                {
                    // For example, a stored priority with id "p2" and no name is replaced by the
                    // list entry whose id is "p2". If no entry matches, the partial priority
                    // stays.
                    for (int i = 0; i < priorities.size(); i++)
                    {
                        Identity candidate = (Identity) priorities.elementAt (i);
                        if (candidate.getId().equals (id))
                        {
                            conversation.setPriority (candidate);
                            break;
                        }
                    }
                }
            }
        }
        view.showTask (conversation);
    }

    final void applyContacts (Vector contacts)
    {
        view.hideProgress();
        Vector recipients = conversation.getLabels();

        // Each label is compared with every contact, and each match copies the contact's name onto
        // the label. A label with no match keeps a null name.
        for (int i = 0; recipients != null && i < recipients.size(); i++)
        {
            Recipient recipient = (ResolvedRecipient) recipients.elementAt(i);
            for (int j = 0; contacts != null && j < contacts.size(); j++)
            {
                Recipient labelContact = (ResolvedRecipient) contacts.elementAt(j);
                if (labelContact.getId().equals (recipient.getId()))
                    recipient.setDisplayName (labelContact.getName());
            }
        }
        loadPriorities();
    }

    final void applyConversation (Conversation conversation)
    {
        view.hideProgress();
        // Only the incident's name is copied; the loaded conversation is otherwise discarded.
        this.conversation.setIncidentName (conversation.getName());

        // A target without a name goes through loadLocations; otherwise applyLocations goes on
        // to the contacts and the priorities with no locations to apply.
        Recipient location = this.conversation.getLocation();
        if (location != null && location.getId() != null && location.getName() == null)
            loadLocations();
        else
            applyLocations(null);
    }


    final void applyLocations (Vector locations)
    {
        view.hideProgress();

        Recipient selected = conversation.getLocation();
        for (int i = 0; locations != null && i < locations.size(); i++)
        {
            Recipient labelLocation = (Recipient) locations.elementAt(i);
            // The first location with a matching id names the selected location. This assumes the
            // conversation has a location whenever a list is passed.
            if (labelLocation.getId().equals (selected.getId()))
            {
                selected.setDisplayName (labelLocation.getName());
                break;
            }
        }
        
        // As in onCreate: the contacts are named first if they need it, and applyContacts then
        // loads the priorities; otherwise the priorities load here.
        Vector history = conversation.getLabels();
        if (history != null && history.size() > 0)
        {
            Recipient recipient = (ResolvedRecipient) history.elementAt (0);
            if (recipient.getId() != null && recipient.getName() == null)
            {
                loadContacts();
                return;
            }
        }
        loadPriorities();
    }

    @Override
    public void onTagsClick()
    {
        startActivityForResult(IMSTagActivity.createIntent (this, conversation.getId(), conversation.getLabels()), 2);
    }

    @Override
    public void onLocationsClick()
    {
        String id = conversation.getId();
        startActivityForResult (new Intent(this, IMSLocationsActivity.class)
                .putExtra("ID", id),
                1);
    }

    @Override
    public void onPriorityClick ()
    {
        // The names are listed in the same order as identities, so the index the dialog returns
        // maps straight back in onPrioritySelected. Priorities must already be loaded.
        String[] values = new String[identities.size()];

        for (int i = 0; i < identities.size(); i++)
        {
            values[i] = ((Identity) identities.get(i)).getName();
        }
        view.showPriorityDialog (values);
    }

    @Override
    public void onAssociateClick ()
    {
        // The task is given an id before the associate picker opens, so the association has
        // something to attach to.
        if (conversation.getId() == null)
            conversation.setGroupId (AppHelper.newId());
        startActivityForResult (new Intent("com.obmerex.mobile.intent.action.IMS_ASSOCIATE"), 3);
    }

    @Override
    public void onDone (boolean save)
    {
        if (save)
        {
            // Saving guarantees a conversation with an id. Discarding sets the conversation to
            // null, and that null is then stored, which clears the draft's task.
            if (conversation == null)
                conversation = new Group();
            if (conversation.getId() == null)
                conversation.setGroupId (AppHelper.newId());

        }
        else
        {
            conversation = null;
        }

        SendContext context;

        // Without a message id, a new id and a new context are created. Otherwise the stored
        // context is updated, or a new one is made if none is stored.
        if (messageId == null)
        {
            messageId = AppHelper.newId();
            context = new SendContext();
        }
        else
        {
            context = messageService.getGroupInfo(SWNApplication.getContext(), messageId);
            if (context == null)
                context = new SendContext();
        }
        context.setConversation (conversation);

        messageService.saveGroupInfo(SWNApplication.getContext(), messageId, context);

        // Only the new-task action continues to group selection with the same message id; editing
        // just closes the form.
        if (getIntent().getAction().equals("com.obmerex.mobile.intent.action.IMS_NEW_TASK"))
        {
            startActivity (new Intent(this, SelectGroupsActivity.class).putExtra("MESSAGE_ID", messageId));
        }

        finish();
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult (requestCode, resultCode, data);
        // The location result is applied whatever the result code; a missing ID or NAME clears the
        // location to null.
        if (requestCode == 1 && data != null)
        {
            String ownerName = data.getStringExtra ("NAME");
            String ownerId = data.getStringExtra ("ID");
            GroupOwner groupOwner = null;
            if (ownerId != null && ownerName != null)
            {
                groupOwner = new GroupOwner();
                groupOwner.setOwnerId (ownerId);
                groupOwner.setDisplayName (ownerName);
            }
            conversation.setLocation (groupOwner);
        }
        // Tags are applied only on RESULT_OK, from the parallel IDS and NAMES arrays. Missing
        // arrays clear the labels.
        if (requestCode == 2 && data != null && resultCode == RESULT_OK)
        {
            String[] ids = data.getStringArrayExtra("IDS");
            String[] names = data.getStringArrayExtra("NAMES");
            Vector labels = new Vector<GroupMember>();
            if (ids != null && names != null)
            {
                for (int i = 0; i < ids.length; i++)
                {
                    GroupMember label = new GroupMember();
                    label.setMemberId (ids [i]);
                    label.setDisplayName (names [i]);
                    labels.add (label);
                }
                conversation.setLabels (labels);
            }
            else
            {
                conversation.setLabels (null);
            }
        }
        if (requestCode == 3 && resultCode == RESULT_OK)
        {
            // An associated incident replaces both the incident id and its name.
            conversation.setIncidentId (data.getStringExtra ("ID"));
            conversation.setIncidentName (data.getStringExtra ("NAME"));
        }

        // The form is redrawn after every returned request.
        view.showTask (conversation);
    }

    @Override
    public void onPrioritySelected (int selectedIndex)
    {
        this.conversation.setPriority ((Identity) identities.get (selectedIndex));
        view.showTask (conversation);
    }

    /**
     * The task being built or edited; onDone may set it to null.
     */
    Group conversation;
    TaskFormView view;
    private Vector identities;
    ImsMessageService service;
    private MessageService messageService;
    /**
     * The key under which the draft context is read and saved; onDone assigns one if it is still
     * null.
     */
    String messageId = null;

    @Override
    protected ActivityView getView ()
    {
        return view;
    }
}
