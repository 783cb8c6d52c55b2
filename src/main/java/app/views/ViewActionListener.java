/*
 * A click listener that dispatches on action: 0 opens the task list search, 1 opens delivery
 * statistics, and any other code resets the spinner and cancels. owner must be the matching view
 * type.
 */
package app.views;

import android.view.View;

final class ViewActionListener implements View.OnClickListener {
	public final int action;
	final ActivityView owner;
	
	public final void onClick(View v) {
		ActivityView view = owner;
		switch (action) {
		case 0:
			((TaskListView)view).presenter.openSearch();
			break;
		case 1:
			((MessageDetailsView)view).controller.openDeliveryStatistics();
			break;
		default:
			CancelDialogHandler handler = (CancelDialogHandler)view;
			handler.spinner.setSelection(0);
			handler.presenter.onCancel();
			break;
		}
	}
	
	public ViewActionListener(ActivityView view, int action) {
		this.action = action;
		owner = view;
	}
}
