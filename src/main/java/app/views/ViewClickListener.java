package app.views;

import android.view.View;

import com.obmerex.assurancenm.R;

/**
 * Click handler shared by several views; action picks the owner's type.
 */
final class ViewClickListener implements View.OnClickListener {
	public final int action;
	final BaseView owner;
	
	public final void onClick(View v) {
		BaseView view = owner;
		switch (action) {
		case 0:
			((TaskListView)view).presenter.filter(null);
			break;
		case 1:
			ImsTagsView self = (ImsTagsView)view;
			self.showMessage(self.getContext().getString(R.string.save_prompt));
			break;
		// Every action other than 0 and 1 deletes through the message details view.
		default:
			((MessageDetailsView)view).controller.onDelete();
			break;
		}
	}

	public ViewClickListener(BaseView view, int action) {
		this.action = action;
		owner = view;
	}
}
