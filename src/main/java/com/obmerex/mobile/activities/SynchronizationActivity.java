/*
 * Drives the synchronization screen: onCreate builds the services and SyncView, registers this as
 * presenter and starts an ActivitySyncTask of kind 1 on a WorkerThread. The presenter callbacks
 * below update fields and post a SyncUiRunnable, SyncFinishRunnable or ResultRunnable to the UI
 * thread. handleSyncError turns an exception and the shared ServiceException error code into a
 * message, and syncingGroupId decides whether that message goes to the whole screen or to a group.
 * Cancelling and the no-offline-groups case both stamp the user's last sync time in settings.
 */
package com.obmerex.mobile.activities;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;

import com.obmerex.assurancenm.R;
import com.obmerex.mobile.SWNApplication;

import app.util.ApiClient;
import app.login.LoginFailure;
import app.cache.WorkerThread;
import app.contacts.Subscription;
import app.model.Item;
import app.presenters.SyncPresenter;
import app.recipients.db.GroupContactStore;
import app.request.ServiceException;
import network.RootCheckCallback;
import app.service.ServiceFactory;
import app.service.SettingsService;
import app.service.SyncService;
import app.views.ActivityView;
import app.views.SyncView;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Vector;

public class SynchronizationActivity extends BaseActivity implements SyncPresenter {
   SyncService syncController;
   Vector groups;
   ActivityListAdapter adapter;
   /**
    * Ids from onGroupSynced, appended as Long in the order they are reported; duplicates are not
    * filtered.
    */
   Vector syncedGroupIds;
   SettingsService store;
   SyncView syncView;
   /**
    * -1 means no group is in progress; onCreate and onSyncCompleted reset it to this value.
    */
   int syncingGroupId = -1;
   int failedGroupId = -1;
   /**
    * Runs off the UI thread; every view change goes through runOnUiThread. A negative syncingGroupId
    * routes the message to FailureTask kind 13, otherwise to ResultRunnable kind 18.
    */
   static void handleSyncError(final SynchronizationActivity activity, Exception error) {
      String errorMessage;
      ConnectivityManager connectivityManager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo info = connectivityManager.getActiveNetworkInfo();
      // Having no active network wins over the exception type: the connection-failed text is sent
      // without looking at the error.
      if (info == null || !info.isConnectedOrConnecting()) {
         if (activity.syncingGroupId < 0) {
            errorMessage = activity.getResources().getString(R.string.connection_failed);
            activity.runOnUiThread(new FailureTask(activity, errorMessage, 13));
         } else {
            errorMessage = activity.getResources().getString(R.string.connection_failed);
            activity.runOnUiThread(new ResultRunnable(activity, errorMessage, 18));
         }
         return;
      }
      errorMessage = "Unknown Error";
      if (error instanceof ServiceException) {
         // Code 11 means no offline groups: the last sync time is stamped with the current time,
         // the message shown and the activity closed, with no runnable posted.
         if (ServiceException.getErrorCode() == 11) {
            Subscription subscription = activity.store.loadSettings(SWNApplication.getCurrentUser());
            subscription.setLastSync(new Date().getTime());
            activity.store.saveSettings(SWNApplication.getCurrentUser(), subscription);
            
            activity.syncView.showError(activity.getResources().getString(R.string.no_offline_groups));
            activity.finish();
            return;
         }
         if (ServiceException.getErrorCode() == 13) {
            errorMessage = activity.getResources().getString(R.string.free_space);
         }
      }
      // Host lookup and connect failures overwrite the shared error code with 14 and replace any
      // message chosen above.
      if (error instanceof UnknownHostException || error instanceof ConnectException) {
         ServiceException.setErrorCode(14);
         errorMessage = activity.getResources().getString(R.string.host_unresolved);
      }
      if (error instanceof LoginFailure) {
         LoginFailure loginFailure = (LoginFailure) error;
         // Fault codes naming an invalid session token or denied access set code 9 and show a
         // session-expired alert whose button, through DialogClickListener type 1, leads to login;
         // nothing else is posted.
         if (loginFailure.faultCode != null && loginFailure.faultCode.trim().length() > 0
               && (loginFailure.faultCode.indexOf("s:INVALID_SESSION_TOKEN") >= 0 || loginFailure.faultCode.indexOf("s:AccessDenied") >= 0)) {
            ServiceException.setErrorCode(9);
            activity.getView().showAlert(activity.getResources().getString(R.string.session_expired), new DialogClickListener(activity, 1));
            return;
         }
         ServiceException.setErrorCode(5);
         if (loginFailure.faultMessage != null && loginFailure.faultMessage.trim().length() > 0) {
            errorMessage = loginFailure.faultMessage;
         } else {
            errorMessage = activity.getText(R.string.server_error).toString();
         }
      } else if (error instanceof ServiceException) {
         if (error.getMessage() != null && error.getMessage().trim().length() > 0) {
            errorMessage = error.getMessage();
         }
      } 
      if (activity.syncingGroupId < 0) {
         activity.runOnUiThread(new FailureTask(activity, errorMessage, 13));
      } else {
         activity.runOnUiThread(new ResultRunnable(activity, errorMessage, 18));
      }
   }
   @Override
   protected final void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      setTitle("Synchronization");

      // Builds its own ServiceFactory into the inherited serviceFactory field before creating the
      // sync and settings services, so both come from this configuration.
      serviceFactory = new ServiceFactory(SWNApplication.getClientConfig(), new RootCheckCallback(), GroupContactStore.getInstance(), new GroupContactStore(2));
      this.syncController = serviceFactory.createSyncService();
      this.syncView = new SyncView(activity);

      this.store = serviceFactory.createSettingsService();

      this.syncView.setPresenter(this);
      this.setContentView(this.syncView);
      this.groups = new Vector();
      this.syncedGroupIds = new Vector();
      this.syncingGroupId = -1;
      this.adapter = new ActivityListAdapter(this);
      this.syncView.setAdapter(this.adapter);

      // The result is set to OK before any syncing, so a caller sees OK even if the sync later
      // fails or is cancelled.
      this.setResult(Activity.RESULT_OK);
      String name = getClass().getName();
      
      android.support.v4.media.session.AppHelper.traceEntry(name, "synchronize");
      
      ApiClient.flush();
      // Clears the shared static error code so a code left by an earlier failure is not read by
      // handleSyncError during this run.
      ServiceException.setErrorCode(0);
      this.getResources().getString(R.string.synchronization);

      ActivitySyncTask task = new ActivitySyncTask(this, 1);
      WorkerThread.getInstance(task).start();
      android.support.v4.media.session.AppHelper.traceExit(name, "loginRequested");
      
      ApiClient.flush();

   }
   /**
    * Shows the canceling status and asks the controller to cancel, then stamps the last sync time
    * just as a finished sync would.
    */
   @Override
   public final void onCancel() {
      syncView.showStatus(this.getResources().getString(R.string.canceling));
      syncController.cancel();

      Subscription settings = store.loadSettings(SWNApplication.getCurrentUser());
      settings.setLastSync(new Date().getTime());
      store.saveSettings(SWNApplication.getCurrentUser(), settings);
   }

   @Override
   protected final ActivityView getView() {
      return this.syncView;
   }

   public final void onSyncCancelled() {
      this.runOnUiThread(new SyncFinishRunnable(this, 1));
   }

   public final void onGroupSynced(Item group) {
      this.syncedGroupIds.addElement(new Long(group.getId()));
      this.runOnUiThread(new SyncFinishRunnable(this, 0));
   }
   public final void onGroupSyncStarted(Item group) {
      this.runOnUiThread(new ResultRunnable(this, group, 17));
   }
   public final void setGroups(Vector list) {
      this.groups = list;
      this.runOnUiThread(new SyncUiRunnable(this, 0));
   }

   public final void showGroupsInProgress() {
      this.runOnUiThread(new SyncUiRunnable(this, 2));
   }
   public final void onSyncCompleted() {
      // Resets syncingGroupId before posting so later errors go to FailureTask.
      this.syncingGroupId = -1;
      this.runOnUiThread(new SyncUiRunnable(this, 1));
   }

   @Override
   public final boolean onKeyDown(int keyCode, KeyEvent event) {
      // Back key-down events return false without reaching super, so the base Back handling does
      // not run while this screen is shown.
      if ((KeyEvent.KEYCODE_BACK == event.getKeyCode()) && event.getAction() == KeyEvent.ACTION_DOWN) {
         return false;
      }
      return super.onKeyDown(keyCode, event);
   }
   @Override
   protected final void onResume() {
      super.onResume();
   }

   @Override
   public final void onFinish() {
      this.finish();
   }
}
