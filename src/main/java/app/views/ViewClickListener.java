/*
 * A click listener that casts owner by action: 0 closes the task list, 1 shows the save prompt on
 * the tags view, and any other code opens message info. owner must match the code.
 */
package app.views;

import android.view.View;

import com.obmerex.assurancenm.R;

final class ViewClickListener implements View.OnClickListener {
	public final int action;
	final ActivityView owner;
	
	public final void onClick(View v) {
		ActivityView view = owner;
		switch (action) {
		case 0:
			((TaskListView)view).presenter.closeAfter(null);
			break;
		case 1:
			ImsTagsView self = (ImsTagsView)view;
			self.showMessage(self.getContext().getString(R.string.save_prompt));
			break;
		default:
			((MessageDetailsView)view).controller.openMessageInfo();
			break;
		}
	}

	public ViewClickListener(ActivityView view, int action) {
		this.action = action;
		owner = view;
	}
}
