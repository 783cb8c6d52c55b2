/*
 * Shows one task, event or incident and lets the user close it, save it, change its location and
 * tags, or open its comments and word-back lists. onCreate builds a provisional Group from the
 * launching intent's extras. It then either binds cached details at once or starts a background
 * ActivityTask. Once bound, the group field is the single object that the menu, the pickers and
 * onSave all read and change. Locations come back under request 1 and tags under request 2. After
 * every picker result the view is redrawn from that same group.
 */
package com.obmerex.mobile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.session.AppHelper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.obmerex.assurancenm.R;

import app.util.ApiClient;
import app.cache.WorkerThread;
import app.contacts.Company;
import app.contacts.Group;
import app.contacts.GroupMember;
import app.contacts.GroupOwner;
import app.presenters.DetailsListener;
import app.model.Conversation;
import app.service.ImsMessageService;
import app.views.ActivityView;
import app.views.TaskDetailsView;

import java.util.Vector;

public class IMSDetailsActivity extends BaseActivity implements DetailsListener
{
    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        view = new TaskDetailsView (activity);
        view.setPresenter(this);
        setContentView(view);
        
        imsService = serviceFactory.createImsService();

        Intent intent = getIntent();

        // Every one of ID, NAME and TYPE is read from the extras, so the intent must carry extras.
        // TYPE must be non-null, because the title is derived below by calling getKind().equals.
        group = new Group();
        group.setGroupId(intent.getExtras().getString("ID"));
        group.setName(intent.getExtras().getString("NAME"));
        group.setKind(intent.getExtras().getString("TYPE"));


        Company company = new Company();

        String priorityName = intent.getExtras().getString("PRIORITY_NAME");
        String priorityColor = intent.getExtras().getString("PRIORITY_COLOR");

        // A missing PRIORITY_NAME falls back to the localized no_priority text, while the color
        // and id are copied as given and may be null.
        company.setCompanyName(priorityName == null ? getText(R.string.no_priority).toString() : priorityName);
        company.setColor(priorityColor);
        company.setCompanyId(intent.getExtras().getString("PRIORITY_ID"));

        // The kind picks the title prefix; for example "MobileIncident" yields "Incident" followed
        // by a space and the details text. Any other kind leaves an empty prefix, so the title
        // starts with a space.
        String title = group.getKind().equals("MobileEvent") ? "Event" : "";
        title = group.getKind().equals("MobileIncident") ? "Incident" : title;
        title = group.getKind().equals("MobileTask") ? "Task" : title;

        setTitle(title + " " + getText(R.string.ims_details));

        group.setPriority(company);

        // The cache is keyed by the group built from the extras. A hit binds immediately; a miss
        // shows the loading message and fetches on a worker thread with ActivityTask code 1.
        Conversation conversation = (Conversation) ApiClient.getCached(AppHelper.imsDetailsKey(group));

        if (conversation == null)
        {
            view.showProgress(getText(R.string.loading_details));
            WorkerThread.getInstance (new ActivityTask(this, 1)).start();
        }
        else
        {
            bindConversation(conversation);
        }
        // OK is the default result for the caller; onCloseClick replaces it with CANCELED.
        setResult (RESULT_OK);
    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu)
    {
        MenuInflater inflater = getMenuInflater();

        inflater.inflate(R.menu.ims_details_menu, menu);
        return true;
    }

    /**
     * Builds a fresh Group from the loaded conversation and replaces the one built from the
     * extras, including its Company priority. The menu is then invalidated so that
     * onPrepareOptionsMenu asks the view again against the new data.
     */
    final void bindConversation (Conversation conversation)
    {
        view.hideProgress();

        Group group = new Group();

        group.setAlertId(conversation.getAlertId());
        group.setCreatedAt(conversation.getRetries());
        group.setUpdatedAt(conversation.getExpiresAt());
        group.setDescription(conversation.getDescription());
        group.setExpiresAt(conversation.getUpdatedAt());
        group.setGroupId(conversation.getId());
        group.setLabels(conversation.getLabels());
        group.setLastModified(conversation.getLastModified());
        group.setName(conversation.getName());
        group.setIncidentId(conversation.getIncidentId());
        group.setPermissions(conversation.getPermissions());
        group.setPriority(conversation.getPriority());
        group.setStatus(conversation.getStatus());
        group.setKind(conversation.getKind());
        group.setLocation(conversation.getLocation());

        this.group = group;
        view.setTask(group);
        invalidateOptionsMenu();
    }
    
    @Override
    public boolean onOptionsItemSelected (MenuItem item)
    {
        // Every item is handed to the view and reported as handled.
        view.handleMenuItem(item.getItemId());
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu (Menu menu)
    {
        return view.prepareMenu (menu);
    }

    @Override
    public void onCloseClick ()
    {
        // The status is set before onSave so that the saved group carries "Closed". Because the
        // result becomes CANCELED, the caller does not see the default OK.
        group.setStatus("Closed");
        setResult (RESULT_CANCELED);
        onSave();
    }

    @Override
    public void onGwbClick ()
    {
        String id = group.getId();
        String alertId = group.getAlertId();

        // The word-back list is opened with both the group id and its alert id; no result is
        // expected.
        startActivity (new Intent(this, IMSGWBActivity.class)
                .putExtra("ID", id)
                .putExtra("ALERT_ID", alertId));
    }

    @Override
    public void onCommentsClick ()
    {
        String id = group.getId();
        String alertId = group.getAlertId();
        startActivity (new Intent(this, IMSCommentsActivity.class)
                .putExtra("ID", id)
                .putExtra("ALERT_ID", alertId));
    }

    @Override
    public void onTagsClick ()
    {
        // Request code 2 is matched by the tags branch in onActivityResult.
        startActivityForResult (IMSTagActivity.createIntent(this, group.getId(), group.getLabels()), 2);
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult (requestCode, resultCode, data);
        // Request 1 comes from the locations picker and is applied whatever the result code. If
        // the id or name is missing, the location is cleared to null.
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
            group.setLocation (groupOwner);
        }
        // Tags are applied only on RESULT_OK. IDS and NAMES are parallel arrays, so NAMES needs at
        // least as many entries as IDS. If either array is missing, the labels are cleared to
        // null.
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
                group.setLabels (labels);
            }
            else
            {
                group.setLabels (null);
            }
        }
        // The view is redrawn for every returned request, even when nothing changed.
        view.setTask (group);
    }

    @Override
    public void onSave()
    {
        view.showProgress(getText(R.string.saving).toString());
        // The save runs on a worker thread through ImsDetailsTask, behind a progress message.
        WorkerThread.getInstance(new ImsDetailsTask(this)).start();
    }

    @Override
    public void onLocationsClick ()
    {
        String id = group.getId();
        // Request code 1 is matched by the location branch in onActivityResult.
        startActivityForResult (new Intent(this, IMSLocationsActivity.class)
                .putExtra("ID", id),
                1);
    }

    TaskDetailsView view;
    protected ImsMessageService imsService;
    /**
     * The group currently shown; bindConversation replaces it, and the picker results and
     * onCloseClick modify it.
     */
    Group group;

    @Override
    protected ActivityView getView ()
    {
        return view;
    }

    @Override
    protected void onResume ()
    {
        super.onResume();
    }
}
