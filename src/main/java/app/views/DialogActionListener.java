/*
 * A single DialogInterface click listener class serves several views. action picks the branch, and
 * owner is cast to the view type that branch expects, so each code must be paired with the
 * matching view.
 */
package app.views;

import android.content.DialogInterface;

import com.obmerex.mobile.activities.LoginViewActivity;

final class DialogActionListener implements DialogInterface.OnClickListener {
	public final int action;
	final ActivityView owner;
	
	public final void onClick(DialogInterface dialog, int which) {
		ActivityView view = owner;
		switch (action) {
		case 0:
			// Only which == 0 loads the contact; any other button or item index just returns.
			if (which == 0) {
				((ContactsListView)view).presenter.loadContact(true);
			}
			break;
		case 3:
			((LoginViewActivity)((LoginView)view).host).sendFeedbackEmail(false);
			dialog.dismiss();
			break;
		case 5:
			((CancelDialogHandler)view).presenter.sendMessageTo(((CancelDialogHandler)view).request);
			dialog.dismiss();
			break;
		// Any unlisted action code, 6 included, sends sendFeedbackEmail(false) to the user settings
		// presenter, so owner must then be a UserSettingsView.
		case 6:
		default:
			((UserSettingsView)view).presenter.sendFeedbackEmail(false);
			dialog.dismiss();
			break;
		case 2:
			((TaskFormView)view).presenter.onPrioritySelected(which);
			break;			
		case 4:
			dialog.dismiss();
			break;
			
		case 1:
			dialog.dismiss();
			break;
		}
	}

	public DialogActionListener(ActivityView view, int action) {
		this.action = action;
		owner = view;
	}
}
