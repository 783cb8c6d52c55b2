/*
 * Lets the user pick the recipient groups of the message named by the MESSAGE_ID extra and shows
 * how many are selected. Groups are read first from the local sync store, since showAllEnabled
 * starts true. If that yields nothing or throws, showAllEnabled is cleared and pages come from the
 * server through a LoadTask; on either path handleGroupPage adds each page and asks for the next
 * until the last. Checking a group writes the choice through MessageService at once, and that
 * service's recipient map drives both the selected count and each group's selection after
 * returning from ContactsLookupActivity. A SEARCH intent reloads with a query, while filterGroups
 * narrows the loaded groups in memory.
 */
package com.obmerex.mobile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.obmerex.assurancenm.R;
import com.obmerex.mobile.SWNApplication;

import app.contacts.Subscription;

import app.presenters.GroupsListener;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

import app.widget.ListSelectionListener;

import app.model.ItemWrapper;
import app.model.PageInfo;
import app.model.PagedResult;
import app.model.RetryPolicy;
import app.model.SendRequest;

import app.service.MessageService;
import app.service.SettingsService;
import app.service.SyncService;

import app.cache.TimestampZone;
import app.cache.WorkerThread;

import app.views.ActivityView;
import app.views.CancelDialogHandler;

public class SelectGroupsActivity
extends BaseActivity
implements GroupsListener,
ListSelectionListener {
    public static final int DEFAULT_FLAG = 0;
    MessageService repository;
    SyncService groupRepository;
    SettingsService settingsRepository;
    CancelDialogHandler view;
    /**
     * Groups behind the adapter positions; onGroupClick, onGroupChecked and onActivityResult all
     * index into it by position.
     */
    Vector groups;
    private Vector filteredGroups;
    /**
     * Every loaded group, kept apart from groups so filterGroups and showGroupList can rebuild the
     * list from the full set.
     */
    private Vector allGroups;
    String messageId;
    private SelectGroupsAdapter adapter;
    /**
     * Number of the page last requested; it stays 0 until the first load, which onResume checks.
     */
    int page;
    /**
     * True while groups are read from the local store; it also decides whether the show-all button
     * is visible and which menu is offered.
     */
    boolean showAllEnabled;
    /**
     * Group ids taken from the recipient map and passed to the local store as a filter; when
     * empty, no filter is applied.
     */
    Vector selectedGroupIds;
    /**
     * Set by a SEARCH intent and passed to the local store; cleared again when a search finds
     * nothing.
     */
    String searchQuery = null;
    int selectedRecipientsCount = 0;
    int searchLength = 0;
    /**
     * Set by a footer click and cleared once a page is handled, so only one footer-triggered load
     * runs at a time; loadAddressees also waits on it.
     */
    private boolean loadingMore;

    final void handleGroupPage(PagedResult pagedResult) {
        // A null page is ignored, leaving the list and progress as they were.
        if (pagedResult == null) {
            return;
        }
        String messageId = this.messageId;
        Vector items = pagedResult.getItems();
        // The page's items are replaced by what the message service returns for this message and
        // those items, before any are added to the lists.
        pagedResult.setItems(this.repository.getSelectableGroups(SWNApplication.getSession(), messageId, items));
        if (pagedResult.getPaging().getPageNumber() == 1) {
            // A search whose first page is empty keeps the previous list, shows a toast and drops
            // the query, so the next load is unfiltered.
            if (this.searchQuery != null && pagedResult.getItems().size() == 0) {
                Toast.makeText(this.activity, R.string.empty_search, Toast.LENGTH_SHORT).show();
                this.searchQuery = null;
                this.view.hideProgress();
                return;
            }
            // Any other first page replaces both lists, so a search or reload starts from scratch.
            this.groups.clear();
            this.allGroups.clear();
        }
        // While pages remain, the next page is requested once this page's groups are added, so
        // every page is eventually loaded one after another, in order even when a local page
        // arrives at once.
        if (!pagedResult.isLastPage()) {
            for (ItemWrapper itemWrapper : (Vector<ItemWrapper>) pagedResult.getItems()) {
                this.groups.add(itemWrapper);
                this.allGroups.add(itemWrapper);
            }
            ++this.page;
            // On the local path this call returns only after every later page is handled, because
            // loadGroups calls straight back into this method.
            this.loadGroups(this.page, false);
        } else {
            // Progress is hidden only at the last page, so it stays up across the whole chain of
            // page loads.
            this.view.hideProgress();
            for (ItemWrapper itemWrapper : (Vector<ItemWrapper>) pagedResult.getItems()) {
                this.groups.add(itemWrapper);
                this.allGroups.add(itemWrapper);
            }
        }
        SelectGroupsAdapter selectGroupsAdapter = this.adapter;
        selectGroupsAdapter.hasFooter = false;
        selectGroupsAdapter.notifyDataSetChanged();
        this.loadingMore = false;
        this.view.findViewById(R.id.show_all_button).setVisibility(this.showAllEnabled ? View.VISIBLE : View.GONE);
        // The selected count (groups chosen whole or in part) is recomputed from the recipient map
        // after each page, replacing any running count.
        this.selectedRecipientsCount = this.repository.getRecipientMap(SWNApplication.getSession(), this.messageId, false).size();
        this.view.setSelectedCount(this.selectedRecipientsCount);
    }

    @Override
    public final void sendMessageTo(SendRequest sendRequest) {
        this.repository.saveAddressees(SWNApplication.getSession(), this.messageId, sendRequest);
        this.startActivity(new Intent(this, ComposeMessageActivity.class).putExtra("MESSAGE_ID", this.messageId));
    }

    @Override
    public final void showGroupList() {
        // Restores the full loaded set after filtering, creating the adapter over allGroups only
        // if none exists yet.
        this.view.hideNoResults();
        if (this.adapter == null) {
            this.adapter = new SelectGroupsAdapter(this, this.allGroups);
            this.view.setGroupsAdapter(this.adapter);
        } else {
            this.adapter.activity.groups.clear();
            this.adapter.addGroups(this.allGroups);
            this.adapter.hasFooter = false;
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void filterGroups(String query) {
        this.filteredGroups.clear();
        // Example of the match rule below: the label is name and description joined by a space. An
        // all-lowercase or all-uppercase query matches regardless of the label's case. A
        // mixed-case query matches if it appears in the label as typed, all lowercase or all
        // uppercase. So "sal" and "SAL" both match "Sales team", and "Sal" also matches it, but
        // "sAL" does not. Labels shorter than the query never match.
        this.searchLength = query.length();
        int index = 0;
        while (index < this.allGroups.size()) {
            ItemWrapper itemWrapper = (ItemWrapper)this.allGroups.get(index);
            String label = itemWrapper.getName() + " " + itemWrapper.getDescription();
            if (this.searchLength <= label.length() && (label.toLowerCase().startsWith(query) || label.toLowerCase().endsWith(query) || label.toLowerCase().contains(query) || label.toUpperCase().startsWith(query) || label.toUpperCase().endsWith(query) || label.toUpperCase().contains(query) || label.startsWith(query.toLowerCase()) || label.endsWith(query.toLowerCase()) || label.contains(query.toLowerCase()) || label.startsWith(query.toUpperCase()) || label.endsWith(query.toUpperCase()) || label.contains(query.toUpperCase()) || label.contains(query) || label.endsWith(query) || label.startsWith(query))) {
                this.filteredGroups.add(itemWrapper);
            }
            ++index;
        }
        // With no match the shown list is emptied and the no-results message appears; allGroups is
        // untouched, so showGroupList can still restore it.
        if (this.filteredGroups.size() > 0) {
            if (this.adapter == null) {
                this.adapter = new SelectGroupsAdapter(this, this.filteredGroups);
                this.view.setGroupsAdapter(this.adapter);
            } else {
                this.adapter.activity.groups.clear();
                this.adapter.addGroups(this.filteredGroups);
                this.adapter.hasFooter = false;
                this.adapter.notifyDataSetChanged();
            }
        } else {
            this.adapter.activity.groups.clear();
            this.adapter.hasFooter = false;
            this.adapter.notifyDataSetChanged();
            this.view.showNoResults();
        }
    }

    @Override
    public final void openUserSettings() {
        this.startActivity(new Intent(this, UserSettingsActivity.class));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = this.getMenuInflater();
        menuInflater.inflate(R.menu.groups_menu, menu);
        return true;
    }

    @Override
    protected final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A search restarts from page 1 with the query; the local path passes it on, and
        // handleGroupPage clears the lists unless the search comes back empty.
        if ("android.intent.action.SEARCH".equals(intent.getAction())) {
            this.searchQuery = intent.getStringExtra("query");
            this.page = 1;
            this.loadGroups(1, false);
        }
    }

    @Override
    public final void loadGroups(int pageNumber, boolean refresh) {
        // page is set on both paths, so the chained requests in handleGroupPage continue from the
        // page loaded here.
        this.page = pageNumber;
        PageInfo pageInfo = new PageInfo(pageNumber, 20);
        if (this.showAllEnabled) {
            PagedResult pagedResult = null;
            Exception exception = null;
            try {
                SyncService syncService = this.groupRepository;
                String query = this.searchQuery;
                Vector selectedIds = this.selectedGroupIds;
                // An empty id list is passed as null, so the local store is not filtered by
                // selection.
                Vector filterIds = selectedIds.size() == 0 ? null : this.selectedGroupIds;
                pagedResult = syncService.getLocalGroups(SWNApplication.getSession(), pageInfo, query, filterIds);
            }
            catch (Exception caught) {
                exception = caught;
            }
            // A null result, an empty page or an exception all count as unavailable. Clearing
            // showAllEnabled before the recursive call sends that call straight to the server
            // path, so the method recurses only once.
            if (pagedResult != null && pagedResult.getItems().size() != 0 && exception == null) {
                this.handleGroupPage(pagedResult);
            } else {
                // Local groups unavailable: fall back to loading from the server.
                this.showAllEnabled = false;
                this.loadGroups(pageNumber, refresh);
            }
            // Runs after either branch so the show-all button reflects whether the local path is
            // still in use.
            this.view.findViewById(R.id.show_all_button).setVisibility(this.showAllEnabled ? View.VISIBLE : View.GONE);
            return;
        }
        // On the server path, page 1 shows a full progress indicator and later pages a footer
        // spinner.
        if (pageInfo.getPageNumber() == 1) {
            this.view.showProgress(this.getResources().getString(R.string.loading_groups));
        } else {
            this.adapter.showFooterSpinner();
        }
        this.getResources().getString(R.string.loading_groups);
        LoadTask loadTask = new LoadTask(this, pageInfo, 7);
        WorkerThread.getInstance(loadTask).start();
    }

    @Override
    public final void openSynchronization() {
        Intent intent = new Intent(this, SynchronizationActivity.class);
        // Started for a result, so returning from synchronization lands in onActivityResult with
        // request code 1.
        this.startActivityForResult(intent, 1);
    }

    @Override
    public final void onGroupClick(int position) {
        // A click on the footer row loads the next page, and loadingMore keeps repeated clicks
        // from queuing duplicate loads.
        if (position >= this.groups.size()) {
            if (!this.loadingMore) {
                this.loadingMore = true;
                ++this.page;
                this.loadGroups(this.page, false);
            }
            return;
        }
        ItemWrapper itemWrapper = (ItemWrapper)this.groups.get(position);
        long groupId = itemWrapper.getId();
        // A group with no selection record reports 0 selected recipients to the contacts screen.
        long selectedCount = itemWrapper.getSelection() != null ? itemWrapper.getSelection().getSelectedCount() : 0L;
        String messageId = this.messageId;
        Intent intent = new Intent(this, ContactsLookupActivity.class).putExtra("GROUP_ID", groupId).putExtra("GROUP_NAME", itemWrapper.getName()).putExtra("SELECTED_RECIPIENTS_COUNT", selectedCount).putExtra("MESSAGE_ID", messageId);
        // The list position is the request code, which onActivityResult uses to find the same
        // group again, so groups must keep its order while the contacts screen is open.
        this.startActivityForResult(intent, position);
    }

    @Override
    public final void loadAddressees() {
        // Skipped while a footer-triggered page load is running; the summary is built by an
        // ImsActivityTask on a WorkerThread.
        if (!this.loadingMore) {
            this.view.showProgress(this.getResources().getString(R.string.addressees_summary));
            this.getResources().getString(R.string.addressees_summary);
            ImsActivityTask imsActivityTask = new ImsActivityTask(this, 5);
            WorkerThread.getInstance(imsActivityTask).start();
        }
    }

    @Override
    public final void onLoadMore(long position) {
        // Only a position at or past the loaded groups asks for the next page.
        if (position >= (long)this.groups.size()) {
            ++this.page;
            this.loadGroups(this.page, false);
        }
    }

    @Override
    protected final ActivityView getView() {
        return this.view;
    }

    @Override
    public final void onShowOnlySelected(boolean onlySelected) {
        this.view.setShowOnlySelected(onlySelected);
        // Because showAllEnabled is cleared first, the reload below goes to the server path.
        this.showAllEnabled = false;
        if (onlySelected) {
            // The ids are the recipient map's keys, that is, the groups with a selection for this
            // message.
            Enumeration enumeration = this.repository.getRecipientMap(SWNApplication.getSession(), this.messageId, false).keys();
            while (enumeration.hasMoreElements()) {
                Long groupId = (Long)enumeration.nextElement();
                this.selectedGroupIds.addElement(groupId);
            }
        } else {
            this.selectedGroupIds.removeAllElements();
        }
        this.loadGroups(1, false);
    }

    @Override
    public final void onSessionExpired() {
        // Sends the user to login and finishes this screen, so back does not return to it.
        Intent intent = LoginViewActivity.createIntent(this);
        this.startActivity(intent);
        this.finish();
    }

    @Override
    public final void onCancel() {
        this.finish();
    }

    @Override
    public final void resetFilter() {
        // Clearing showAllEnabled makes the reload from page 1 come from the server.
        this.showAllEnabled = false;
        this.loadGroups(1, false);
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A non-negative result returns from the group's contacts: the group's selection is read
        // back from the recipient map, where Done wrote it (none, whole, or partial with its
        // count); backing out wrote nothing, so the group keeps its selection. A negative result
        // forces a refreshed reload.
        if (resultCode >= 0) {
            ItemWrapper itemWrapper = (ItemWrapper)this.groups.get(requestCode);
            Hashtable recipientMap = this.repository.getRecipientMap(SWNApplication.getSession(), this.messageId, false);
            // The map is keyed by group id as a Long; a group missing from it gets a null
            // selection and shows as unselected.
            itemWrapper.setSelection((RetryPolicy)recipientMap.get(Long.valueOf(itemWrapper.getId())));
            this.selectedRecipientsCount = recipientMap.size();
            this.view.setSelectedCount(this.selectedRecipientsCount);
            this.adapter.notifyDataSetChanged();
            return;
        }
        this.loadGroups(1, true);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setTitle("Select Group");
        this.groups = new Vector();
        this.filteredGroups = new Vector();
        this.allGroups = new Vector();
        this.groupRepository = serviceFactory.createSyncService();
        this.settingsRepository = serviceFactory.createSettingsService();
        this.repository = serviceFactory.createMessageService();
        // page 0 makes the first onResume load page 1.
        this.page = 0;
        // The launching intent must carry extras holding MESSAGE_ID, since getExtras() is used
        // without a check.
        this.messageId = this.getIntent().getExtras().getString("MESSAGE_ID");
        this.view = new CancelDialogHandler(this.activity);
        this.view.setListener(this);
        this.adapter = new SelectGroupsAdapter(this, this);
        this.view.setGroupsAdapter(this.adapter);
        // Starts on the local store; loadGroups clears this if the store has nothing.
        this.showAllEnabled = true;
        this.selectedGroupIds = new Vector();
        this.setContentView(this.view);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // BACK pressed down closes and resets the search before normal back handling.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            this.view.hideKeyboard();
            this.view.hideNoResults();
            this.view.resetSearch();
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        // The menu key opens the view's menu, which varies with showAllEnabled.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            this.view.openMenu(this.showAllEnabled);
            return true;
        }
        return super.onKeyUp(keyCode, keyEvent);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        return this.view.handleMenuItem(menuItem.getItemId());
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        return this.view.prepareMenu(menu, this.showAllEnabled);
    }

    @Override
    protected final void onResume() {
        super.onResume();
        if (this.page == 0) {
            int firstPage = this.page + 1;
            this.page = firstPage;
            this.loadGroups(firstPage, false);
        }
        // The sync status below is refreshed on every resume, not only the first.
        Subscription subscription = this.settingsRepository.loadSettings(SWNApplication.getSession());
        // The sync expiration is a number of hours after the last sync. For example, a sync at
        // 10:00 with an expiration of 6 hours expires at 16:00, and the sync is stale once that time has
        // passed.
        if (subscription.getLastSync() >= 0L) {
            long timestamp = subscription.getLastSync();
            Date date = new Date(timestamp);
            Date expiry = (Date)date.clone();
            int hours = date.getHours();
            // Date.setHours normalizes overflow, so a sync at 22:00 with 6 hours calls
            // setHours(28), which gives 04:00 the next day.
            expiry.setHours(subscription.getSyncExpirationHours() + hours);
            expiry.compareTo(new Date());
            boolean expired = expiry.compareTo(new Date()) < 0;
            long syncTime = subscription.getLastSync();
            TimeZone timeZone = TimeZone.getDefault();
            // The sync time is shown in the device's default time zone.
            this.view.setLastSync(new TimestampZone(syncTime, timeZone), expired);
            return;
        }
        // A negative lastSync means no sync is recorded, so the view gets no time and is told the
        // data is expired.
        this.view.setLastSync(null, true);
    }

    @Override
    public final void onClose() {
        this.finish();
    }

    @Override
    public final void onGroupChecked(long position, boolean checked, boolean confirmed) {
        boolean selected;
        ItemWrapper itemWrapper = (ItemWrapper)this.groups.get((int)position);
        // Changing a partly selected group needs confirmation first: the view is asked to confirm,
        // and nothing changes until this method runs with confirmed true.
        if (itemWrapper.getSelection() != null && itemWrapper.getSelection().isPartial() && !confirmed) {
            this.view.showUncheckConfirmation(this.getResources().getString(R.string.uncheck_request), (int)position, checked);
            return;
        }
        if (checked) {
            this.repository.addToGroup(SWNApplication.getSession(), this.messageId, itemWrapper.getId());
            selected = true;
            // The count moves by one per group here; handleGroupPage and onActivityResult later
            // replace it with the recipient map's size.
            this.selectedRecipientsCount = this.selectedRecipientsCount + 1;
        } else {
            this.repository.removeFromGroup(SWNApplication.getSession(), this.messageId, itemWrapper.getId());
            selected = false;
            this.selectedRecipientsCount = this.selectedRecipientsCount + -1;
        }
        // A checked group gets a new selection record and an unchecked one null, which the redraw
        // below shows.
        itemWrapper.setSelection(!selected ? null : new RetryPolicy(0L, false));
        this.view.setSelectedCount(this.selectedRecipientsCount);
        this.adapter.notifyDataSetChanged();
    }
}
