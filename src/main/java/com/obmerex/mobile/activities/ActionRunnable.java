/*
 * Applies the result of a finished background task to its screen, with one branch per code. The
 * LoadTask and ActivityTask shown here build it in onComplete and post it with runOnUiThread,
 * after runInBackground has stored the result in the task or in the activity. Most branches first
 * cache the result in app.util.ApiClient under a key built from the same activity fields the
 * request used, then pass it to the activity's page or bind method. Login (code 13) also saves or
 * clears credentials, installs a new application Session and starts the next screen.
 */
package com.obmerex.mobile.activities;

import android.content.Intent;
import android.support.v4.media.session.AppHelper;

import com.obmerex.mobile.SWNApplication;

import app.model.Batch;
import app.model.Conversation;
import app.model.Credentials;
import app.model.DeliveryStatus;
import app.model.ResolvedRecipient;
import app.model.SessionInfo;
import app.model.TimedValue;
import app.contacts.ConnectionRecord;
import app.contacts.FeatureSet;
import app.session.Session;
import app.task.BackgroundTask;

import java.util.Objects;
import java.util.Vector;

/**
 * Hands the result of a finished background task to its activity on the UI thread.
 * The code selects which activity and task type the payload belongs to.
 */
final class ActionRunnable implements Runnable
{
    /**
     * Selects the branch in run. A task uses the same number here as in ResultRunnable for the
     * same activity, so success and failure reach one screen; for example, LoadTask code 0 posts 1
     * both ways.
     */
    public final int code;
    /**
     * Each branch casts this to the task class its code expects, so a task posted with the wrong
     * code fails with ClassCastException.
     */
    final BackgroundTask payload;

    @Override
    public final void run()
    {
        // Code 16, and any code not listed, falls to the default branch, which treats the payload
        // as a LoadTask for SelectGroupsActivity.
        switch(code)
        {
        case 13:
            {
                LoginTask task = (LoginTask)payload;
                LoginViewActivity activity = task.activity;
                // The trimmed values are used both for the saved credentials and for the session,
                // so the two always agree.
                String username = task.username.trim();
                String password = task.password.trim();
                SessionInfo sessionInfo = task.session;
                FeatureSet featureSet = task.features;
                ConnectionRecord record = task.accountSettings;
                // The saved credentials also hold the current region name and passcodeRequired;
                // without rememberMe, clearCredentials removes any login saved earlier.
                if(task.rememberMe)
                    activity.accountStore.rememberCredentials(new Credentials(username, password, activity.accountStore.getStore().getRegion().getName(), activity.passcodeRequired));
                else
                    activity.accountStore.clearCredentials();
                // Marks the app online now that the server has accepted the login.
                AppHelper.offline = false;
                // The session is filled completely before setSession, so code on the next screen
                // that calls getSession sees the user, features and server name together.
                Session appSession = new Session();
                appSession.setSessionInfo(sessionInfo);
                appSession.setFeatures(featureSet);
                appSession.setUsername(username);
                appSession.setPassword(password);
                appSession.setAccountSettings(record);
                appSession.setServerName(activity.accountStore.getStore().getRegion().getName());
                SWNApplication.setSession(appSession);
                activity.waitingForLogin = true;
                // None of the cache keys built below include the user, so entries from a previous
                // session are dropped here.
                app.util.ApiClient.clearCache();
                activity.loginView.hideProgress();
                Intent intent;
                // Accounts with the send-message feature go to the message history, flagged
                // JUST_LOGGED_IN; all others go to the groups list.
                if(featureSet.hasAndroidSendMsg())
                    intent = (new Intent(activity, MessagesHistoryActivity.class)).putExtra("JUST_LOGGED_IN", true);
                else
                    intent = GroupsListActivity.createIntent(activity, true, true);
                activity.startActivity(intent);
                break;
            }

        case 0:
            {
                ActivityTask task = (ActivityTask)payload;
                // contactId is narrowed to int for the key; the same key later serves the cached
                // Batch for this contact.
                app.util.ApiClient.cacheResponse(AppHelper.contactKey((int)((ContactDetailsActivity)task.activity).contactId), (Batch)task.result);
                ((ContactDetailsActivity)task.activity).showContact((Batch)task.result);
                break;
            }

        case 1:
            {
                LoadTask task = (LoadTask)payload;
                ContactPointsStatisticsActivity contactPointsStatisticsActivity = (ContactPointsStatisticsActivity)task.activity;
                // The key holds every filter field plus the page request, so changing a filter or
                // the page creates a separate cache entry.
                app.util.ApiClient.cacheResponse(AppHelper.contactPointsKey(contactPointsStatisticsActivity.messageId, contactPointsStatisticsActivity.pointTypes, contactPointsStatisticsActivity.filters, contactPointsStatisticsActivity.gwbIndex, contactPointsStatisticsActivity.statusId, task.request), task.loadResult);
                ((ContactPointsStatisticsActivity)task.activity).onPageLoaded(task.loadResult);
                break;
            }

        case 2:
            {
                LoadTask task = (LoadTask)payload;
                ContactsListActivity activity = (ContactsListActivity)task.activity;
                // reloadPending is part of the key, so a pending reload and a normal load are
                // cached apart.
                app.util.ApiClient.cacheResponse(AppHelper.groupContactsKey((int)activity.groupId, activity.searchParams, activity.reloadPending, task.request), task.loadResult);
                activity.onPageLoaded(task.loadResult);
                break;
            }

        case 3:
            {
                LoadTask task = (LoadTask)payload;
                ContactsLookupActivity contactsLookupActivity = (ContactsLookupActivity)task.activity;
                // Unlike the contacts list, this key also includes selectedIds, matching the extra
                // argument LoadTask passed for lookup.
                app.util.ApiClient.cacheResponse(AppHelper.pickContactsKey((int)contactsLookupActivity.groupId, contactsLookupActivity.selectedIds, contactsLookupActivity.searchParams, contactsLookupActivity.reloadPending, task.request), task.loadResult);
                ((ContactsLookupActivity)task.activity).onSelectionPageLoaded(task.loadResult);
                break;
            }

        // Statistics here come from activity.messageDetails, which the task filled in, not from a
        // field of the task itself.
        case 4:
            {
                MessageLoadTask task = (MessageLoadTask)payload;
                DeliveryStatisticsActivity activity = (DeliveryStatisticsActivity)task.activity;
                // Only statistics of a finished delivery are cached
                if(DeliveryStatus.isTerminal(activity.messageDetails.getDeliveryStatus()))
                    app.util.ApiClient.cacheResponse(new Object[] {
                        TimedValue.MESSAGE_DETAILS, activity.messageId
                    }, activity.messageDetails);
                // The list is updated before the progress indicator is hidden, whether or not the
                // statistics were cached.
                activity.view.updateItems(activity.messageDetails.getStatuses());
                activity.view.hideProgress();
                break;
            }

        case 5:
            {
                LoadTask task = (LoadTask)payload;
                GroupsListActivity groupsListActivity = (GroupsListActivity)task.activity;
                // The offline flag is part of the key, so online and offline group pages do not
                // share entries.
                app.util.ApiClient.cacheResponse(AppHelper.groupsKey(groupsListActivity.offline, groupsListActivity.searchQuery, task.request), task.loadResult);
                groupsListActivity.applyPage(task.loadResult);
                ((GroupsListActivity)task.activity).view.hideProgress();
                break;
            }

        case 6:
            {
                LoadTask task = (LoadTask)payload;
                ((IMSCommentsActivity)task.activity).applyPage(task.loadResult);
                break;
            }

        case 7:
            {
                ActivityTask task = (ActivityTask)payload;
                ((IMSDetailsActivity)task.activity).bindConversation((Conversation)task.result);
                break;
            }

        case 8:
            {
                LoadTask task = (LoadTask)payload;
                ((IMSGWBActivity)task.activity).bindPage(task.loadResult);
                break;
            }

        case 9:
            {
                ActivityTask task = (ActivityTask)payload;
                // Locations are applied through a static method that takes the activity.
                IMSLocationsActivity.updateLocations((IMSLocationsActivity)task.activity, (Vector)task.result);
                break;
            }

        case 10:
            {
                IMSNewTaskTask task = (IMSNewTaskTask)payload;
                // Codes 10 and 11 share IMSNewTaskTask; here its results are read as locations,
                // and in code 11 as priorities.
                task.activity.applyLocations(task.results);
                break;
            }

        case 11:
            {
                IMSNewTaskTask task = (IMSNewTaskTask)payload;
                task.activity.applyPriorities(task.results);
                break;
            }

        case 12:
            {
                ActivityTask task = (ActivityTask)payload;
                ((IMSTagActivity)task.activity).insertTag((ResolvedRecipient)task.result);
                break;
            }

        case 14:
            {
                MessageLoadTask task = (MessageLoadTask)payload;
                MessageInfoActivity activity = (MessageInfoActivity)task.activity;
                // The details were written into the activity by the task, so nothing is read from
                // the task itself.
                activity.infoView.showMessageInfo(activity.details);
                activity.infoView.hideProgress();
                break;
            }

        case 15:
            {
                LoadTask task = (LoadTask)payload;
                // The scenarios key depends only on the page request, because the list has no
                // search or filter.
                app.util.ApiClient.cacheResponse(AppHelper.scenariosKey(task.request), task.loadResult);
                Objects.toString(task.loadResult);
                ((ScenariosActivity)task.activity).handlePage(task.loadResult);
                break;
            }

        default:
            {
                LoadTask task = (LoadTask)payload;
                SelectGroupsActivity selectGroupsActivity = (SelectGroupsActivity)task.activity;
                // An empty selection is keyed as null. For example, size 0 gives null, so "no
                // groups selected" always maps to one entry.
                app.util.ApiClient.cacheResponse(AppHelper.chooseGroupsKey(selectGroupsActivity.showAllEnabled, selectGroupsActivity.selectedGroupIds.size() <= 0 ? null : selectGroupsActivity.selectedGroupIds, selectGroupsActivity.searchQuery, task.request), task.loadResult);
                ((SelectGroupsActivity)task.activity).handleGroupPage(task.loadResult);
                break;
            }
        }
    }

    /**
     * The argument order (payload, code) differs from ResultRunnable, which takes (target, result,
     * code).
     */
    public ActionRunnable(BackgroundTask payload, int code)
    {
        this.code = code;
        this.payload = payload;
    }
}
