/*
 * Lets the user choose a set of tags and returns the choice to the screen that started it.
 * onCreate reads the group id and any preselected ids and names from the launching intent, builds
 * the selection, and calls loadTags(false), which either shows the cached tag list or shows a
 * loading indicator and starts a worker thread. updateTags and insertTag take loaded or newly
 * added tags, hide the indicator and refresh the adapter. toggleTag changes the selection by name
 * and marks the screen modified, so Back shows a save prompt. finishWithResult returns the
 * selection as parallel IDS and NAMES arrays, the same format createIntent writes.
 */
package com.obmerex.mobile.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.session.AppHelper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.obmerex.assurancenm.R;

import app.contacts.Group;
import app.contacts.GroupMember;
import app.cache.WorkerThread;
import app.model.ResolvedRecipient;
import app.service.ImsMessageService;
import app.views.ActivityView;
import app.views.ImsTagsView;

import app.util.ApiClient;

import app.presenters.TagsController;

import java.util.Iterator;
import java.util.Vector;

public class IMSTagActivity extends BaseActivity implements TagsController {

    public static final int launchMode = 0;

    /**
     * Full list shown by the adapter. It is replaced as a whole by updateTags or a cache hit, and
     * insertTag adds to its front.
     */
    Vector tags;

    ImsTagsView tagsView;

    /**
     * Set by toggleTag and never cleared here. While true, Back shows the save prompt instead of
     * leaving.
     */
    boolean modified = false;

    Group tagRequest;

    protected ImsMessageService dataStore;

    /**
     * Current selection. toggleTag matches its entries by name, and finishWithResult keeps their
     * order in the result arrays.
     */
    Vector selectedTags;

    private ActivityAdapter adapter;

    // Hands freshly loaded tags to the activity and refreshes the list.
    static void updateTags(IMSTagActivity activity, Vector tags) {
        // The caller's Vector reference becomes the shown list.
        activity.tagsView.hideLoading();
        activity.tags = tags;
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected final ActivityView getView() {
        return tagsView;
    }


    /**
     * Builds a member with a fresh id and the typed name, shows the adding indicator, and hands
     * the member to an ActivityTask on a worker thread.
     */
    @Override
    public final void addTag(String tagName) {
        GroupMember tag = new GroupMember();
        tag.setMemberId(AppHelper.newId());
        tag.setDisplayName(tagName);
        tagsView.showLoading(getText(R.string.adding_tag));
        Thread addTagThread = WorkerThread.getInstance(new ActivityTask(
                IMSTagActivity.this, tag));
        addTagThread.start();
    }

    /**
     * With reload false, the tags are read from the cache under labelsKey. With reload true, that
     * cache entry is removed first, so the list has to be fetched again.
     */
    @Override
    public final void loadTags(boolean reload) {
        Vector cached;
        if (!reload) {
            cached = (Vector) ApiClient
                    .getCached(AppHelper.labelsKey());
        } else {
            cached = null;
            ApiClient.removeCached(AppHelper.labelsKey());
        }

        // A cache miss and a forced reload both reach this point with cached null, so both go
        // through the worker thread.
        if (cached == null) {
            tagsView.showLoading(getText(R.string.loading_tags));
            Thread loadTagsThread = WorkerThread.getInstance(new ImsActivityTask(this,
                    4));
            loadTagsThread.start();
        } else {
            tagsView.hideLoading();
            tags = cached;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Puts the new tag at the top and also selects it, so a tag the user just created is already
     * checked.
     */
    protected final void insertTag(ResolvedRecipient tag) {
        tagsView.hideLoading();
        tags.insertElementAt(tag, 0);
        selectedTags.add(tag);
        adapter.notifyDataSetChanged();
    }


    /**
     * Matches by getName rather than by object, because preselected entries are separate
     * GroupMember objects built in onCreate. Example: with "A" and "B" selected, toggling a loaded
     * tag named "A" removes the stored "A", and toggling "C" appends the passed object.
     */
    @Override
    public final void toggleTag(ResolvedRecipient tag) {
        modified = true;
        ResolvedRecipient selectedTag = null;
        for (Iterator iterator = selectedTags.iterator(); iterator
                .hasNext(); ) {
            ResolvedRecipient item = (ResolvedRecipient) iterator
                    .next();
            if (tag.getName().equals(item.getName())) {
                selectedTag = item;
                break;
            }
        }

        if (selectedTag != null) {
            selectedTags.remove(selectedTag);
        } else {
            selectedTags.add(tag);
        }

        adapter.notifyDataSetChanged();

    }


    /**
     * When saving, ids[i] and names[i] describe the same selected tag. Both branches end the
     * activity.
     */
    @Override
    public final void finishWithResult(boolean save) {
        if (save) {
            Intent resultData = new Intent();
            final String[] ids = new String[selectedTags.size()];
            final String[] names = new String[selectedTags.size()];
            for (int i = 0; i < selectedTags.size(); ++i) {
                ids[i] = ((ResolvedRecipient) selectedTags
                        .get(i)).getId();
                names[i] = ((ResolvedRecipient) selectedTags
                        .get(i)).getName();
            }
            resultData.putExtra("IDS", ids);
            resultData.putExtra("NAMES", names);
            setResult(RESULT_OK, resultData);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }


    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.tags);
        // Cancel is set up front, so the caller sees RESULT_CANCELED unless finishWithResult(true)
        // replaces it.
        setResult(RESULT_CANCELED);

        tagsView = new ImsTagsView(activity);
        tagsView.setController(this);

        dataStore = serviceFactory.createImsService();
        tagRequest = new Group();


        final Intent intent = getIntent();
        tagRequest.setGroupId(intent.getStringExtra("ID"));
        String[] ids = intent.getStringArrayExtra("IDS");
        String[] names = intent.getStringArrayExtra("NAMES");
        selectedTags = new Vector();
        // A preselection is built only when both arrays are present. The loop runs over
        // ids.length, so names must be at least as long, and createIntent writes both arrays with
        // equal lengths.
        if (ids != null && names != null) {
            for (int i = 0; i < ids.length; ++i) {
                GroupMember tag = new GroupMember();
                tag.setMemberId(ids[i]);
                tag.setDisplayName(names[i]);
                selectedTags.add(tag);
            }
        }


        // tags starts empty so the adapter has a list before any load finishes.
        tags = new Vector();
        adapter = new ActivityAdapter(this);

        tagsView.setListAdapter(adapter);

        setContentView(tagsView);

        // Called after the adapter and view are in place, because the cached path calls
        // notifyDataSetChanged on the adapter right away.
        loadTags(false);
    }

    /**
     * Writes ID and, when recipients is non-null, parallel IDS and NAMES arrays in the format
     * onCreate reads. With null recipients both arrays are left out, and the selection starts
     * empty.
     */
    public static Intent createIntent(Context ctx, String id,
                                      Vector recipients) {
        Intent intent = new Intent(ctx, IMSTagActivity.class);
        intent.putExtra("ID", id);

        if (recipients != null) {
            String[] ids = new String[recipients.size()];
            String[] names = new String[recipients.size()];
            for (int i = 0; i < recipients.size(); i++) {
                ids[i] = ((ResolvedRecipient) recipients
                        .get(i)).getId();
                names[i] = ((ResolvedRecipient) recipients
                        .get(i)).getName();
            }

            intent.putExtra("IDS", ids);
            intent.putExtra("NAMES", names);
        }
        return intent;
    }


    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // After a change, a Back key press is consumed here and shows the save prompt. Without a
        // change, default handling runs.
        if (modified && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            tagsView.showMessage(getText(R.string.save_prompt));
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        // On key-up, the Menu key opens the view's own menu and the event is consumed.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            tagsView.showMenu();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.ims_locations_menu, menu);
        return true;
    }

    /**
     * Every item id is passed to the view, and the event always counts as handled.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        tagsView.handleMenuItem(item.getItemId());
        return true;
    }

}
