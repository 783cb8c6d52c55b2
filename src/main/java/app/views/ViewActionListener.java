package app.views;

import android.view.View;

/**
 * One listener class for several views; action picks the view type and owner is cast to it.
 */
final class ViewActionListener implements View.OnClickListener {
	public final int action;
	final BaseView owner;
	
	public final void onClick(View v) {
		BaseView view = owner;
		switch (action) {
		case 0:
			((TaskListView)view).presenter.onNewTask();
			break;
		case 1:
			((MessageDetailsView)view).controller.onBack();
			break;
		// Any action other than 0 or 1 resets the owner's spinner to its first entry, then
		// cancels.
		default:
			CancelDialogHandler handler = (CancelDialogHandler)view;
			handler.spinner.setSelection(0);
			handler.presenter.onCancel();
			break;
		}
	}
	
	public ViewActionListener(BaseView view, int action) {
		this.action = action;
		owner = view;
	}
}
