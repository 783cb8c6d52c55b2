package app.views;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.obmerex.assurancenm.R;

/**
 * One click handler shared by several dialogs; kind picks the branch and fixes the runtime types
 * of target and data, so a mismatched pair fails with a ClassCastException.
 */
final class DialogClickListener implements DialogInterface.OnClickListener {

	public final int kind;
	final ActivityView target;
	final Object data;

	public final void onClick(final DialogInterface dialog, final int which) {
		int kind = this.kind;

		GroupsListView gr;
		TaskListView tl;
		String item;
		EditText editText;
		InputMethodManager imManager;

		ConnectivityManager conManager;
		NetworkInfo networkInfo;

		// Any kind not listed below falls to the default branch, which assumes a
		// TaskDetailsPreferencesView target and an EditText as data.
		switch (kind) {
		default:
			final TaskDetailsPreferencesView et = (TaskDetailsPreferencesView) target;
			imManager = (InputMethodManager) et.activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is toggled through the activity's service and then hidden again through
			// the application context's service, using the edit field's window token.
			imManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

			et.activity.getApplicationContext();
			imManager = (InputMethodManager) et.activity
					.getApplicationContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			imManager.hideSoftInputFromWindow(
					((EditText) data).getWindowToken(),
					InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
			dialog.dismiss();
			break;

		// Kind 3 passes the trimmed field text to the presenter before the keyboard handling, so
		// an empty or blank entry still arrives as an empty string.
		case 3:
			editText = (EditText) data;
			String addedLoc = editText.getText().toString().trim();
			final LocationPickerView al = (LocationPickerView) target;
			al.presenter.onAddLocation(addedLoc);
			imManager = (InputMethodManager) al.activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

			al.activity.getApplicationContext();
			imManager = (InputMethodManager) al.activity
					.getApplicationContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			imManager.hideSoftInputFromWindow(editText.getWindowToken(),
					InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
			break;

		case 4:
			ImsTagsView at = (ImsTagsView) target;
			imManager = (InputMethodManager) at.activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

			at.activity.getApplicationContext();
			imManager = (InputMethodManager) at.activity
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
			gr = (GroupsListView) target;
			item = (String) data;
			if (item.equals(gr.activity.getResources().getString(
					R.string.work_offline_message))) {
				gr.showConfirmDialog(gr.activity.getResources().getString(
						R.string.online_message));
			} else if (item.equals(gr.activity.getResources().getString(
					R.string.online_message))) {
				conManager = (ConnectivityManager) gr.activity
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				networkInfo = conManager.getActiveNetworkInfo();

				// Going online needs an active, connected network; only then is the offline flag
				// cleared and the user logged out.
				if (networkInfo != null && networkInfo.isConnected()) {
					android.support.v4.media.session.AppHelper.offline = false;
					gr.presenter.returnToLogin();
				} else {
					gr.showConnectionError();
					dialog.dismiss();
				}
			} else if (item.equals(gr.activity.getResources().getString(R.string.sync_required))
					|| item.equals(gr.activity.getResources().getString(R.string.sync_expired))) {
				gr.presenter.openSynchronization();
			}
			// The dialog is dismissed on every path, including after the connection error branch
			// already dismissed it.
			dialog.dismiss();
			break;

		// Kind 1 is the groups menu; data is the item array, so which indexes the label that was
		// tapped.
		case 1:
			gr = (GroupsListView) target;

			item = (String) ((CharSequence[])data)[which];
			if (item.equalsIgnoreCase("Show All Groups")) {
				// While the offline flag is set, list actions ask for confirmation instead of
				// contacting the presenter.
				if (!android.support.v4.media.session.AppHelper.offline) {
					gr.groupsList.setSelection(0);
					gr.presenter.onRefresh();
				} else {
					gr.showConfirmDialog(gr.activity.getResources().getString(
							R.string.work_offline_message));
				}
			} else if (!item.equalsIgnoreCase("Refresh")) {
				if (item.equalsIgnoreCase("Settings")) {
					gr.presenter.openSettings();
				} else if (!item.equalsIgnoreCase("Work online")) {
					if (item.equalsIgnoreCase("Work offline")) {
						android.support.v4.media.session.AppHelper.offline = true;
						gr.presenter.closeScreen();
					} else if (item.equalsIgnoreCase("Logout")) {
						android.support.v4.media.session.AppHelper.offline = false;
						gr.presenter.returnToLogin();
					}
				} else {
					gr.showConfirmDialog(gr.activity.getResources().getString(
							R.string.online_message));
				}
			} else {
				if (!android.support.v4.media.session.AppHelper.offline) {
					gr.groupsList.setSelection(0);
					gr.presenter.loadPage(1, true);
				} else {
					gr.showConfirmDialog(gr.activity.getResources().getString(
							R.string.work_offline_message));
				}
			}
			
			break;

		// Kind 2 is the task list menu; matching is on the label text, so renaming a menu label
		// without changing it here silently disables the action.
		case 2:
			tl = (TaskListView) target;
			item = ((String[])data)[which];

			if (item.equalsIgnoreCase("Details...")) {
				if (tl.selectedTask != null) {
					tl.presenter.openDetails(tl.selectedTask);
				}
			} else if (item.equalsIgnoreCase("Refresh")) {
				tl.presenter.loadPage(1, true);
			} else if (item.equalsIgnoreCase("Ascending order")
					|| item.equalsIgnoreCase("Descending order")) {
				// Both order labels simply flip the current direction, whatever label was shown.
				tl.presenter.setDescending(!tl.ascending);
			} else if (item.equalsIgnoreCase("Sort by priority")
					|| item.equalsIgnoreCase("Sort by modified")) {
				// Any sort key other than "LastModified" switches to "LastModified", so the two
				// keys alternate.
				if (tl.sortKey.equals("LastModified")) {
					tl.presenter.setSortField("weight");
				} else {
					tl.presenter.setSortField("LastModified");
				}
			} else if (item.equalsIgnoreCase("Settings")) {
				tl.presenter.openSettings();
			} else if (item.equalsIgnoreCase("New task")) {
				tl.presenter.openNewTask();
			} else if (item.equalsIgnoreCase("Search")) {
				tl.presenter.openSearch();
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
