/*
 * Fetches either IMS locations (mode 0) or IMS priorities (any other mode) for an
 * IMSNewTaskActivity in the background and keeps the vector in results. On completion the vector
 * is stored through ApiClient under a key for its kind, and then an ActionRunnable is posted to
 * the activity's UI thread. On error, a ResultRunnable carrying the exception is posted instead.
 * Both runnables in a mode carry the same number, 10 for locations and 11 otherwise.
 */
package com.obmerex.mobile.activities;

import app.util.ApiClient;
import app.model.TimedValue;
import app.request.ServiceException;
import app.task.BackgroundTask;
import com.obmerex.mobile.SWNApplication;

import java.util.Vector;

final class IMSNewTaskTask extends BackgroundTask {
	public final int mode;
	/**
	 * Written by runInBackground and read by onComplete; it stays null when the fetch throws
	 * before the assignment.
	 */
	Vector results;
    final IMSNewTaskActivity activity;

	@Override
	public final void runInBackground()throws ServiceException {
	 	switch(mode) {
		case 0:
			results = activity.service.getIMSLocations(SWNApplication.getSession());
			break;
		default:
			results = activity.service.getIMSPriorities(SWNApplication.getSession());
	 		break;
		}
	}

	@Override
	public final void onError(Exception e) {
	 	switch(mode) {
		case 0:
			activity.runOnUiThread(new ResultRunnable(this, e, 10));
	 		break;
		default:
			activity.runOnUiThread(new ResultRunnable(this, e, 11));
	 		break;
		}
	}

	@Override
	public final void onComplete() {
	 	switch(mode) {
		case 0:
			ApiClient.store(android.support.v4.media.session.AppHelper.locationsKey(), results);
			activity.runOnUiThread(new ActionRunnable(this, 10));
			break;
		default:
			ApiClient.store(new Object[] {TimedValue.PRIORITIES}, results);
			activity.runOnUiThread(new ActionRunnable(this, 11));
	 		break;
		}
	}

	public IMSNewTaskTask(IMSNewTaskActivity activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}
}
