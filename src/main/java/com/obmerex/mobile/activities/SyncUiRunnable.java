/*
 * Updates the SynchronizationActivity's sync status view on the UI thread for one of three stages
 * chosen by mode. A mode other than 0 or 1 shows groups in progress. Mode 0 refreshes the list,
 * marks groups done and shows contacts in progress. Mode 1 resets the view, records the sync time,
 * refreshes the list and marks contacts done. The two in-progress stages set all six indicators
 * explicitly, so nothing left by an earlier stage stays visible.
 */
package com.obmerex.mobile.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.contacts.Subscription;
import com.obmerex.assurancenm.R;
import com.obmerex.mobile.SWNApplication;

import java.util.Date;

final class SyncUiRunnable implements Runnable {
	public final int mode;
	final SynchronizationActivity activity;

	public final void run() {
		switch (mode) {
		case 0:
			activity.adapter.notifyDataSetChanged();

			View progress = activity.syncView;
			((ProgressBar)progress.findViewById(R.id.groups_progress)).setVisibility(View.GONE);
			((ProgressBar)progress.findViewById(R.id.contacts_progress)).setVisibility(View.VISIBLE);
			((ImageView)progress.findViewById(R.id.groups_done)).setVisibility(View.VISIBLE);
			((ImageView)progress.findViewById(R.id.contacts_done)).setVisibility(View.GONE);
			((ImageView)progress.findViewById(R.id.groups_error)).setVisibility(View.GONE);
			((ImageView)progress.findViewById(R.id.contacts_error)).setVisibility(View.GONE);
			break;

		case 1:
			activity.syncView.reset();

			// Update timestamp
			Subscription subscription = activity.store.loadSettings(SWNApplication.getSession());
			subscription.setLastSync(new Date().getTime());
			activity.store.saveSettings(SWNApplication.getSession(), subscription);

			activity.adapter.notifyDataSetChanged();
			// Called after reset, so the done state it shows is not cleared by the reset.
			activity.syncView.showContactsDone();
			break;

		default:
			View startSync = activity.syncView;
			((ProgressBar)startSync.findViewById(R.id.groups_progress)).setVisibility(View.VISIBLE);
			((ProgressBar)startSync.findViewById(R.id.contacts_progress)).setVisibility(View.GONE);
			((ImageView)startSync.findViewById(R.id.groups_done)).setVisibility(View.GONE);
			((ImageView)startSync.findViewById(R.id.contacts_done)).setVisibility(View.GONE);
			((ImageView)startSync.findViewById(R.id.groups_error)).setVisibility(View.GONE);
			((ImageView)startSync.findViewById(R.id.contacts_error)).setVisibility(View.GONE);
		}
	}

	public SyncUiRunnable(SynchronizationActivity activity, int mode) {
		this.mode = mode;

		this.activity = activity;
	}
}
