/*
 * Handles a click in one of several alert dialogs and routes it to the view that opened the
 * dialog. The kind field picks the branch, and each branch casts target and data to the types its
 * dialog supplies. Kinds 0 and 1 serve the groups list's confirm dialog and menu, kind 2 the task
 * list menu, kind 3 adding a location from an EditText, and kind 4 the tags view. Any other kind
 * treats target as a TaskDetailsPreferencesView. The groups branches read and write the static
 * AppHelper.offline flag, which the views also consult.
 */
package app.views;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.obmerex.assurancenm.R;

final class DialogClickListener implements DialogInterface.OnClickListener {

	/**
	 * Chooses the branch in onClick and fixes the types that target and data must have; a mismatch
	 * fails with ClassCastException at the cast.
	 */
	public final int kind;
	final ActivityView target;
	final Object data;

	public final void onClick(final DialogInterface dialog, final int which) {
		int kind = this.kind;

		GroupsListView groupsView;
		TaskListView taskListView;
		String item;
		EditText editText;
		InputMethodManager imManager;

		ConnectivityManager conManager;
		NetworkInfo networkInfo;

		switch (kind) {
		// Reached for every kind other than 0 to 4; data must be the EditText whose window token
		// is used to hide the keyboard.
		default:
			final TaskDetailsPreferencesView preferencesView = (TaskDetailsPreferencesView) target;
			imManager = (InputMethodManager) preferencesView.activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

			preferencesView.activity.getApplicationContext();
			imManager = (InputMethodManager) preferencesView.activity
					.getApplicationContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			imManager.hideSoftInputFromWindow(
					((EditText) data).getWindowToken(),
					InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
			dialog.dismiss();
			break;

		case 3:
			editText = (EditText) data;
			// The trimmed text goes to the presenter, so blank input arrives as an empty string.
			String addedLoc = editText.getText().toString().trim();
			final LocationPickerView locationPicker = (LocationPickerView) target;
			locationPicker.presenter.onAddLocation(addedLoc);
			imManager = (InputMethodManager) locationPicker.activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

			locationPicker.activity.getApplicationContext();
			imManager = (InputMethodManager) locationPicker.activity
					.getApplicationContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			imManager.hideSoftInputFromWindow(editText.getWindowToken(),
					InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
			break;

		case 4:
			ImsTagsView tagsView = (ImsTagsView) target;
			imManager = (InputMethodManager) tagsView.activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

			tagsView.activity.getApplicationContext();
			imManager = (InputMethodManager) tagsView.activity
					.getApplicationContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			imManager.hideSoftInputFromWindow(
					((EditText) data).getWindowToken(),
					InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
			dialog.dismiss();
			break;

		// Kind 0 is the Yes button of the confirm dialog; data is the message text, compared
		// against the string resources to tell which question was confirmed.
		case 0:
			groupsView = (GroupsListView) target;
			item = (String) data;
			// A confirmed work-offline prompt does not change state itself; it opens a second
			// confirm with the online message, whose Yes lands in the next branch.
			if (item.equals(groupsView.activity.getResources().getString(
					R.string.work_offline_message))) {
				groupsView.showConfirmDialog(groupsView.activity.getResources().getString(
						R.string.online_message));
			} else if (item.equals(groupsView.activity.getResources().getString(
					R.string.online_message))) {
				conManager = (ConnectivityManager) groupsView.activity
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				networkInfo = conManager.getActiveNetworkInfo();

				// Leaving offline mode needs a connected active network; only then is the flag
				// cleared and the user sent back to login.
				if (networkInfo != null && networkInfo.isConnected()) {
					android.support.v4.media.session.AppHelper.offline = false;
					groupsView.presenter.returnToLogin();
				} else {
					groupsView.showConnectionError();
					dialog.dismiss();
				}
			} else if (item.equals(groupsView.activity.getResources().getString(R.string.sync_required))
					|| item.equals(groupsView.activity.getResources().getString(R.string.sync_expired))) {
				groupsView.presenter.openSynchronization();
			}
			dialog.dismiss();
			break;

		case 1:
			groupsView = (GroupsListView) target;

			// which is the index of the chosen item in the array showMenu built; in the unfiltered
			// menu, index 0 gives "Refresh".
			item = (String) ((CharSequence[])data)[which];
			// Labels are matched case-insensitively against literals, so these strings must match
			// the ones showMenu passes in.
			if (item.equalsIgnoreCase("Show All Groups")) {
				if (!android.support.v4.media.session.AppHelper.offline) {
					groupsView.groupsList.setSelection(0);
					groupsView.presenter.onRefresh();
				} else {
					groupsView.showConfirmDialog(groupsView.activity.getResources().getString(
							R.string.work_offline_message));
				}
			} else if (!item.equalsIgnoreCase("Refresh")) {
				if (item.equalsIgnoreCase("Settings")) {
					groupsView.presenter.openSettings();
				} else if (!item.equalsIgnoreCase("Work online")) {
					if (item.equalsIgnoreCase("Work offline")) {
						android.support.v4.media.session.AppHelper.offline = true;
						groupsView.presenter.closeScreen();
					} else if (item.equalsIgnoreCase("Logout")) {
						android.support.v4.media.session.AppHelper.offline = false;
						groupsView.presenter.returnToLogin();
					}
				} else {
					groupsView.showConfirmDialog(groupsView.activity.getResources().getString(
							R.string.online_message));
				}
			} else {
				// While offline, both refresh and show-all ask to go online instead of loading.
				if (!android.support.v4.media.session.AppHelper.offline) {
					groupsView.groupsList.setSelection(0);
					groupsView.presenter.loadPage(1, true);
				} else {
					groupsView.showConfirmDialog(groupsView.activity.getResources().getString(
							R.string.work_offline_message));
				}
			}
			
			break;

		case 2:
			taskListView = (TaskListView) target;
			// Here data must be a String array, not the CharSequence array used by kind 1.
			item = ((String[])data)[which];

			if (item.equalsIgnoreCase("Details...")) {
				if (taskListView.selectedTask != null) {
					taskListView.presenter.openDetails(taskListView.selectedTask);
				}
			} else if (item.equalsIgnoreCase("Refresh")) {
				taskListView.presenter.loadPage(1, true);
			} else if (item.equalsIgnoreCase("Ascending order")
					|| item.equalsIgnoreCase("Descending order")) {
				// Either order label flips the current direction; the label text does not pick the
				// direction.
				taskListView.presenter.setDescending(!taskListView.descending);
			} else if (item.equalsIgnoreCase("Sort by priority")
					|| item.equalsIgnoreCase("Sort by modified")) {
				// Toggles between the two sort keys: a current "LastModified" becomes "weight",
				// and any other key becomes "LastModified".
				if (taskListView.sortKey.equals("LastModified")) {
					taskListView.presenter.setSortField("weight");
				} else {
					taskListView.presenter.setSortField("LastModified");
				}
			} else if (item.equalsIgnoreCase("Settings")) {
				taskListView.presenter.openSettings();
			} else if (item.equalsIgnoreCase("New task")) {
				taskListView.presenter.openNewTask();
			} else if (item.equalsIgnoreCase("Search")) {
				taskListView.presenter.openSearch();
			}
			
			break;
		}

	}

	public DialogClickListener(ActivityView target, Object data, int kind) {
		this.kind = kind;
		this.target = target;
		this.data = data;
	}

}
