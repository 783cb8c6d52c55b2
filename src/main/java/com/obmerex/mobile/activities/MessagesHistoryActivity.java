/*
 * Main message history screen and navigation hub. onResume sends the user to login when offline.
 * Otherwise it loads page 1 if no page is recorded yet and updates the send and contacts controls.
 * loadMessages fetches 20 messages per page, using the history cache unless reloading. On a miss
 * it sets loading and runs a BackgroundTask on a worker thread. On a hit it records the page and
 * calls checkSyncStatus, which shows the list and, once after login, may ask for a
 * synchronization. While loading is set, openScenarios and openSelectGroups do nothing.
 */
package com.obmerex.mobile.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.session.AppHelper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.obmerex.assurancenm.R;
import com.obmerex.mobile.SWNApplication;

import app.contacts.Subscription;
import app.model.PageInfo;
import app.model.PagedResult;
import app.model.TimedValue;
import app.service.MessageService;
import app.service.SettingsService;
import app.service.SyncService;
import app.cache.WorkerThread;
import app.views.ActivityView;
import app.views.MessagesView;

import app.util.ApiClient;

import app.presenters.MessagesController;

import java.util.Date;

public class MessagesHistoryActivity extends BaseActivity implements
        MessagesController {

    public static final int launchMode = 0;

    MessageService dataSource;

    /**
     * Read from the JUST_LOGGED_IN extra, defaulting to false. checkSyncStatus clears it, so the
     * sync check runs at most once.
     */
    boolean justLoggedIn;

    /**
     * Starts at launchMode, which is 0, meaning no page recorded. It is set here only on a cache
     * hit, and onResume requests page 1 while it is 0.
     */
    int pageIndex = launchMode;

    SyncService groupService;

    /**
     * Starts false, and every prompt in checkSyncStatus requires it to be true.
     */
    boolean syncEnabled = false;

    MessagesView historyView;

    SettingsService syncStore;

    /**
     * Set to true before a background load starts.
     */
    public boolean loading = false;

    @Override
    protected final ActivityView getView() {
        return historyView;
    }


    @Override
    protected final void onResume() {
        super.onResume();

        if (AppHelper.offline) {
            openLogin();
            finish();
        } else {

            if (pageIndex == 0)
                loadMessages(pageIndex + 1, false);

            // Any exception here is caught and ignored, which leaves the send and contacts
            // controls as they were.
            try {
                historyView.setSendVisible(SWNApplication.getSession().getFeatures().hasAndroidSendMsg());
                historyView.enableContacts();
            } catch (Exception e) {
                e.toString();
            }
        }
    }


    @Override
    public final void openPrivacyPolicy() {
        final Uri uri = Uri.parse("http://www.app.example/privacy-policy");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Checks for a handling activity first, so a device without a browser gets a toast instead
        // of a failed start.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(MessagesHistoryActivity.this, "Web browser not found", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public final void openLogin() {
        startActivity(LoginViewActivity.createIntent(this));
        finish();
    }


    @Override
    public final void openMessageDetails(String messageId) {
        startActivity(new Intent(this, MessageDetailsActivity.class)
                .putExtra("MESSAGE_ID", messageId));
    }

    @Override
    public final void openScenarios() {
        if (!loading) {
            startActivity(new Intent(this, ScenariosActivity.class));
        }
    }

    @Override
    public final void openGroupsAndClose() {
        startActivity(GroupsListActivity.createIntent(this, false, false));
        finish();
    }

    @Override
    public final void openGroups() {
        startActivity(GroupsListActivity.createIntent(this, false, false));
    }

    @Override
    public final void openSynchronization() {
        startActivity(new Intent(this, SynchronizationActivity.class));
    }

    @Override
    public final void openSelectGroups() {
        if (!loading) {
            // A new id is made for the message about to be composed and passed on as MESSAGE_ID.
            String messageId = AppHelper.newId();
            startActivity(new Intent(this, SelectGroupsActivity.class)
                    .putExtra("MESSAGE_ID", messageId));
        }
    }

    @Override
    public final void openImsConsole() {
        // An implicit intent resolved by action string alone.
        startActivity(new Intent("com.obmerex.mobile.intent.action.IMS_CONSOLE"));
    }

    @Override
    public final void openUserSettings() {
        startActivity(new Intent(this, UserSettingsActivity.class));
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("Message History");
        dataSource = serviceFactory.createMessageService();
        syncStore = serviceFactory.createSettingsService();
        groupService = serviceFactory.createSyncService();
        historyView = new MessagesView(activity);
        historyView.setController(this);

        justLoggedIn = getIntent().getBooleanExtra("JUST_LOGGED_IN", false);

        setContentView(historyView);
    }

    @Override
    public final void loadMessages(int pageIndex, boolean reload) {
        // The page size is fixed at 20.
        final PageInfo pageInfo = new PageInfo(pageIndex,
                20);

        PagedResult cached;
        if (!reload) {
            cached = (PagedResult) ApiClient
                    .getCached(AppHelper.historyKey(pageInfo));
        } else {
            cached = null;
            // On reload, the cache key holding only the HISTORY marker is removed, not the
            // page-specific key used for the read.
            ApiClient.removeCached(new Object[]{TimedValue.HISTORY});
        }

        if (cached == null) {
            // A full loading indicator appears only for the first page; later pages show the
            // footer's spinner.
            if (pageInfo.getPageNumber() == 1) {
                historyView.showLoading(getResources().getString(
                        R.string.loading_massages));
            } else {
                historyView.showFooterLoading();
            }

            loading = true;

            Thread loadingThread = WorkerThread.getInstance(new BackgroundTask(
                    MessagesHistoryActivity.this, pageInfo,
                    2));
            loadingThread.start();
        } else {
            // The page index is recorded only on this cache-hit path.
            this.pageIndex = pageIndex;
            checkSyncStatus(cached);
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first brings up the features view until it is shown.
        if (keyCode == KeyEvent.KEYCODE_BACK && !historyView.isFeaturesShown()) {
            historyView.showFeatures();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    // Right after login, asks for a synchronization when local data is missing or outdated.
    final void checkSyncStatus(PagedResult result) {

        historyView.setHistory(result);


        if (justLoggedIn) {

            final Subscription sync = syncStore
                    .loadSettings(SWNApplication.getSession());

            // Expiry is the last sync time plus the expiration hours. Example: a last sync at
            // 10:00 with 24 hours gives 10:00 the next day, because Date rolls hours past 23 into
            // the following day.
            final Date lastSyncDate = new Date(sync.getLastSync());
            final Date expiresDate = (Date) lastSyncDate.clone();
            expiresDate.setHours(lastSyncDate.getHours() + sync.getSyncExpirationHours());

            int groupsCount = 0;

            try {
                // Asks for the first page with size 1, and the count is only compared with 0. If
                // the call throws, the count stays 0 and is treated as no groups.
                groupsCount = groupService.getLocalGroups(SWNApplication.getSession(), new PageInfo(1, 1), null, null).getItems().size();
            } catch (Exception ignored) {

            }


            // Cleared before any prompt, so the check runs once per login even when no prompt
            // appears.
            justLoggedIn = false;

            // A missing sync or no local groups gives the sync_required prompt before expiry is
            // checked. Both prompts require syncEnabled.
            if ((sync.getLastSync() <= 0 && syncEnabled) || (groupsCount == 0 && syncEnabled)) {
                historyView.showConfirmation(getResources()
                        .getString(R.string.sync_required));
            } else if (expiresDate.compareTo(new Date()) < 0 && syncEnabled) {
                historyView.showConfirmation(getResources()
                        .getString(R.string.sync_expired));
            }
        }
    }

    /**
     * The view's prepareMenu decides which menu items appear and whether the menu is shown.
     */
    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        return historyView.prepareMenu(menu);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        MessagesView messagesView = historyView;
        inflater.inflate(R.menu.message_history_menu, menu);
        return messagesView.prepareMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        historyView.handleMenuItem(item.getItemId());
        return true;
    }
}
