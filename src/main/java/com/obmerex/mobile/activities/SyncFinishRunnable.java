/*
 * Ends a sync step on the UI thread: mode 0 only refreshes the group list, while any other mode
 * resets the sync view and finishes the SynchronizationActivity.
 */
package com.obmerex.mobile.activities;

final class SyncFinishRunnable implements Runnable {
	public final int mode;
	final SynchronizationActivity activity;

	public final void run() {
		switch (mode) {
		case 0:
			this.activity.adapter.notifyDataSetChanged();
			break;
		default:
			this.activity.syncView.reset();
			this.activity.finish();
		}
	}

	public SyncFinishRunnable(SynchronizationActivity activity, int mode) {
		this.mode = mode;

		this.activity = activity;
	}
}
