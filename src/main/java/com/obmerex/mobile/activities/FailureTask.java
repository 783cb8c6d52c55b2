/*
 * Runs on the UI thread to report a failure from a background task, with kind deciding which class
 * owner is cast to and what payload holds. Kinds 0 to 10 pass the Exception payload to the owning
 * activity's handleError; kinds 11 and 12 add their own handling. Any unlisted kind, such as 13
 * from handleSyncError, treats owner as a SynchronizationActivity and payload as a message string.
 * A kind paired with the wrong owner type fails with ClassCastException.
 */
package com.obmerex.mobile.activities;

import com.obmerex.assurancenm.R;
import com.obmerex.mobile.SWNApplication;

import app.request.ServiceException;

import java.io.Serializable;

final class FailureTask implements Runnable {
    public FailureTask(Object owner, Serializable payload, int kind) {
      this.kind = kind;
      this.owner = owner;
      this.payload = payload;
    }

    @Override
    public final void run() {
      switch(this.kind) {
      // Kind 13 posted by handleSyncError lands here and shows the message already chosen there on
      // the sync view.
      default:
	  ((SynchronizationActivity)this.owner).syncView.showError((String)this.payload);
	  break;
      case 0:
	  ComposeMessageActivity composeActivity = (ComposeMessageActivity) ((BackgroundTask)this.owner).activity;
	  Exception e = (Exception) this.payload;
	  int composeMode = ComposeMessageActivity.launchMode;
	  int startMode = SWNApplication.startMode;
	  composeActivity.handleError(e);
	  break;
      case 6:
	  ((ImsActivityTask)this.owner).activity.handleError((Exception)this.payload);
	  break;
      case 2:
	  int consoleMode = IMSConsoleActivity.launchMode;
	  ((IMSConsoleActivity)((BackgroundTask)this.owner).activity).handleError((Exception)this.payload);
	  break;
      case 1:
	  ((ImsActivityTask)this.owner).activity.handleError((Exception)this.payload);
	  break;
      case 3:
	  ((ImsDetailsTask)this.owner).activity.handleError((Exception)this.payload);
	  break;
      case 4:
	  ((ImsActivityTask)this.owner).activity.handleError((Exception)this.payload);
	  break;
      case 5:
	  ((ImsActivityTask)this.owner).activity.handleError((Exception)this.payload);
	  break;
      case 7:
	  int tagMode = IMSTagActivity.launchMode;
	  ((IMSTagActivity)((ImsActivityTask)this.owner).activity).handleError((Exception)this.payload);
	  break;
      case 8:
	  ((MessageDetailsActivity)((ActivitySyncTask)this.owner).activity).handleError((Exception)this.payload);
	  break;
      // Clears the loading flag before error handling, as onHistoryLoaded does on success, so the
      // history screen is not left marked as loading.
      case 9:
	  ((MessagesHistoryActivity)((BackgroundTask)this.owner).activity).loading = false;
	  ((MessagesHistoryActivity)((BackgroundTask)this.owner).activity).handleError((Exception)this.payload);
	  break;
      case 10:
	  ((ScenarioLoadTask)this.owner).activity.handleError((Exception)this.payload);
	  break;
      case 11:
	  SelectGroupsActivity selectGroupsActivity = (SelectGroupsActivity)((ImsActivityTask)this.owner).activity;
	  Exception error = (Exception)this.payload;
	  
	  // Progress is hidden on both paths; code 15 is read from the static ServiceException error
	  // code, not from this error, and shows the limit message in place of the generic handler.
	  selectGroupsActivity.view.hideProgress();
		if (ServiceException.getErrorCode() == 15) {
			selectGroupsActivity.view.showMessage(selectGroupsActivity.getResources().getString(R.string.limit_error));
		} else {
			selectGroupsActivity.handleError(error);
		}
	  break;
      case 12:
	  SynchronizationActivity.handleSyncError((SynchronizationActivity)((ActivitySyncTask)this.owner).activity, (Exception)this.payload);
      }
    }
    public final int kind;
    final Serializable payload;
    final Object owner;
}
