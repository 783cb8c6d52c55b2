package app.views;

import android.view.View;

import com.obmerex.assurancenm.R;
import com.obmerex.mobile.activities.BaseActivity;

/**
 * The "Show All Groups" button of the groups list (GroupsListView): like the menu item, it loads
 * every group from the server, or while working offline asks whether to go online.
 */
final class ShowAllClickListener implements View.OnClickListener {
	final GroupsListView owner;
	final BaseActivity activity;

	ShowAllClickListener(GroupsListView owner, BaseActivity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	public final void onClick(View v) {
		// The offline flag is read at each tap, so going online takes effect on the very next
		// click.
		if (!android.support.v4.media.session.AppHelper.offline) {
			// Back to the top before the full list is loaded.
			owner.groupsList.setSelection(0);
			owner.presenter.onRefresh();
		} else {
			owner.showConfirmDialog(activity.getResources().getString(R.string.work_offline_message));
		}
	}
}
