/*
 * Runs on the UI thread to apply the outcome of a background step, with kind choosing a handler
 * and payload holding the object that posted it. Kinds 1, 3 and 10 expect a BackgroundTask, 0 a
 * DialogClickListener, 4 an ImsDetailsTask, 9 an ActivitySyncTask, 11 a ScenarioLoadTask, and
 * kinds 2, 5 to 8 and the default an ImsActivityTask. Each handler casts the payload, reads the
 * activity and any result from it, updates views or the ApiClient cache and may start another
 * activity; a payload of the wrong type fails with ClassCastException.
 */
package com.obmerex.mobile.activities;

import android.content.Intent;

import com.obmerex.assurancenm.R;
import com.obmerex.mobile.SWNApplication;

import app.util.ApiClient;
import app.model.Conversation;
import app.model.DeliveryStatus;
import app.model.PageInfo;
import app.model.PagedResult;
import app.model.Recipient;
import app.model.SendRequest;
import app.model.TimedValue;

import java.util.Vector;

/**
 * Represents an UI task to run on the UI thread.
 */
final class UiTask implements Runnable {
    public final int kind;
    final Object payload;

    public UiTask(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                goToLogin(this);
                break;
            case 1:
                onSendComplete(this);
                break;
            case 2:
                onCommentsUpdated(this);
                break;
            case 3:
                onConsoleRefreshed(this);
                break;
            case 4:
                onActivityUpdated(this);
                break;
            case 5:
                onLocationsLoaded(this);
                break;
            case 6:
                onConversationLoaded(this);
                break;
            case 7:
                onTagsLoaded(this);
                break;
            case 8:
                onTagsUpdated(this);
                break;
            case 9:
                updateMessageStatus(this);
                break;
            case 10:
                onHistoryLoaded(this);
                break;
            case 11:
                openSelectGroups(this);
                break;
            // Every kind not listed, including negatives, takes the loaded addressees summary.
            default:
                onAddresseesLoaded(this);
                break;
        }
    }
    
    // Helper methods
    private void goToLogin(UiTask task) {
        // Starts login before finishing the current activity, so Back cannot return to the screen
        // that held the dialog.
        DialogClickListener listener = (DialogClickListener) task.payload;
        BaseActivity activity = listener.activity;
        
        activity.startActivity(LoginViewActivity.createIntent(activity));
        activity.finish();
    }

    private void onSendComplete(UiTask task) {
        BackgroundTask backgroundTask = (BackgroundTask) task.payload;
        ComposeMessageActivity activity = (ComposeMessageActivity) backgroundTask.activity;
        
        // Drops cached history entries so the history screen does not reuse pages cached before
        // the send.
        ApiClient.remove(new Object[] { TimedValue.HISTORY });
        activity.composeView.hideProgress();
        int launchMode = MessagesHistoryActivity.launchMode;
        
        // CLEAR_TOP brings an existing history activity forward and, if one is in the task, closes
        // the activities above it; JUST_LOGGED_IN is passed as false for this launch.
        Intent intent = new Intent(activity, MessagesHistoryActivity.class)
            .putExtra("JUST_LOGGED_IN", false)
            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        
        activity.startActivity(intent);
    }

    private void onCommentsUpdated(UiTask task) {
        IMSCommentsActivity activity = (IMSCommentsActivity) ((ImsActivityTask) task.payload).activity;
        activity.commentsScreen.hideProgress();
        activity.loadPage(1, true);
    }

    private void onConsoleRefreshed(UiTask task) {
        BackgroundTask backgroundTask = (BackgroundTask) task.payload;
        IMSConsoleActivity activity = (IMSConsoleActivity) backgroundTask.activity;
        activity.showPage((PagedResult) backgroundTask.result);
    }

    private void onActivityUpdated(UiTask task) {
        ImsDetailsTask detailsTask = (ImsDetailsTask) task.payload;
        IMSDetailsActivity activity = detailsTask.activity;
        
        activity.view.hideProgress();
        activity.view.showMessage(activity.getText(R.string.item_saved).toString());
        
        // The details screen closes only when the task was not cancelled; the saved message is
        // shown either way.
        if (!detailsTask.cancelled) {
            activity.finish();
        }
    }

    private void onLocationsLoaded(UiTask task) {
        ImsActivityTask imsTask = (ImsActivityTask) task.payload;
        IMSLocationsActivity activity = (IMSLocationsActivity) imsTask.activity;
        
        activity.view.hideProgress();
        activity.onLocationSelected((Recipient) imsTask.payload);
    }

    private void onConversationLoaded(UiTask task) {
        ImsActivityTask imsTask = (ImsActivityTask) task.payload;
        IMSNewTaskActivity activity = (IMSNewTaskActivity) imsTask.activity;
        activity.applyConversation((Conversation) imsTask.payload);
    }

    private void onTagsLoaded(UiTask task) {
        ImsActivityTask imsTask = (ImsActivityTask) task.payload;
        IMSNewTaskActivity activity = (IMSNewTaskActivity) imsTask.activity;
        activity.applyContacts((Vector) imsTask.payload);
    }

    private void onTagsUpdated(UiTask task) {
        ImsActivityTask imsTask = (ImsActivityTask) task.payload;
        IMSTagActivity activity = (IMSTagActivity) imsTask.activity;
        IMSTagActivity.updateTags(activity, (Vector) imsTask.payload);
    }

    private void updateMessageStatus(UiTask task) {
        ActivitySyncTask syncTask = (ActivitySyncTask) task.payload;
        MessageDetailsActivity activity = (MessageDetailsActivity) syncTask.activity;
        
        // Details are cached under MESSAGE_DETAILS and the message id only once their delivery
        // status is terminal; a non-terminal status is left out of the cache.
        if (DeliveryStatus.isTerminal(activity.details.getDeliveryStatus())) {
            ApiClient.put(
                new Object[] { TimedValue.MESSAGE_DETAILS, activity.messageId },
                activity.details
            );
        }
        
        activity.detailsView.showMessageDetails(activity.details);
        activity.detailsView.hideProgress();
    }

    private void onHistoryLoaded(UiTask task) {
        BackgroundTask backgroundTask = (BackgroundTask) task.payload;
        MessagesHistoryActivity activity = (MessagesHistoryActivity) backgroundTask.activity;
        
        PageInfo pageInfo = (PageInfo) backgroundTask.data;
        // The page number comes from the request's PageInfo, not from the result, and the page is
        // cached under the history key for that same PageInfo.
        activity.pageIndex = pageInfo.getPageNumber();
        
        ApiClient.put(android.support.v4.media.session.AppHelper.historyKey(pageInfo), (PagedResult) backgroundTask.result);
        
        // The result is checked for sync status before progress is hidden and loading cleared;
        // FailureTask kind 9 clears loading on the error path.
        BaseActivity baseActivity = backgroundTask.activity;
        ((MessagesHistoryActivity) baseActivity).checkSyncStatus((PagedResult) backgroundTask.result);
        
        ((MessagesHistoryActivity) baseActivity).historyView.hideProgress();
        ((MessagesHistoryActivity) baseActivity).loading = false;
    }

    private void openSelectGroups(UiTask task) {
        ScenarioLoadTask scenarioTask = (ScenarioLoadTask) task.payload;
        ScenariosActivity.openSelectGroups(scenarioTask.activity);
    }

    private void onAddresseesLoaded(UiTask task) {
        ImsActivityTask imsTask = (ImsActivityTask) task.payload;
        SelectGroupsActivity activity = (SelectGroupsActivity) imsTask.activity;
        SendRequest request = (SendRequest) imsTask.payload;
        
        activity.view.hideProgress();
        
        // Shows the dialog only when the recipients count is over a non-negative limit that may be
        // bypassed; any other request is saved and composing begins.
        if (request.getMaxRecipientsCount() >= 0L && 
            request.getMaxRecipientsCount() < request.getRecipientsCount() && 
            request.isBypassAllowed()) {
            activity.view.showRequestDialog(request);
        } else {
            // For example, a limit of 100 with 150 recipients and bypass allowed shows the dialog;
            // with bypass not allowed, or a limit of -1, the request is saved and
            // ComposeMessageActivity opens.
            activity.repository.saveAddressees(
                SWNApplication.getCurrentUser(), 
                activity.messageId, 
                request
            );
            
            int launchMode = ComposeMessageActivity.launchMode;
            // The compose screen gets the same MESSAGE_ID under which the addressees were just
            // saved.
            Intent intent = new Intent(activity, ComposeMessageActivity.class)
                .putExtra("MESSAGE_ID", activity.messageId);
            
            activity.startActivity(intent);
        }
    }
}
