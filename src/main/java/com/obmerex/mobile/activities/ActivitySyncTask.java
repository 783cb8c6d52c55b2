/*
 * Runs background work for two activities, chosen by mode: mode 0 loads message details into a
 * MessageDetailsActivity, and any other mode runs the SynchronizationActivity's sync controller
 * with the current session. A failure is posted to the matching activity's UI thread as a
 * FailureTask. Completion is posted as a UiTask only in mode 0; the sync mode posts nothing when
 * it completes.
 */
package com.obmerex.mobile.activities;

import app.util.ApiClient;
import app.request.ServiceException;
import app.task.BackgroundTask;
import com.obmerex.mobile.SWNApplication;

final class ActivitySyncTask extends BackgroundTask {
	public final int mode;
	final BaseActivity activity;

	@Override
	public final void runInBackground()throws ServiceException {
		switch (mode) {
		case 0: {
			MessageDetailsActivity activity = (MessageDetailsActivity)this.activity;

			// The result is assigned to the activity's details field from the background thread,
			// using session info read from the application session at the time of the run.
			activity.details = activity.dataSource.getMessageDetails(activity.messageId, SWNApplication.getSession().getSessionInfo());
			break;
		}

		default:
			android.support.v4.media.session.AppHelper.traceEntry(ActivitySyncTask.class.getName(), "longOperation");

			ApiClient.ensureReady();

			((SynchronizationActivity)activity).syncController.synchronize((SynchronizationActivity)activity, SWNApplication.getSession());

			android.support.v4.media.session.AppHelper.traceExit(ActivitySyncTask.class.getName(), "loginRequested");
			ApiClient.ensureReady();
		}
	}

	@Override
	public final void onError(Exception e) {
		switch (mode) {
		case 0:
			((MessageDetailsActivity)activity).runOnUiThread(new FailureTask(this, e, 8));
	 		break;
		default:
			((SynchronizationActivity)activity).runOnUiThread(new FailureTask(this, e, 12));
			break;
		}
	}

	@Override
	public final void onComplete() {
		switch (mode) {
		case 0:
			((MessageDetailsActivity)activity).runOnUiThread(new UiTask(9, this));
			break;
		}
	}

	public ActivitySyncTask(BaseActivity a, int mode) {
		this.mode = mode;

		activity = a;
	}
}
