/*
 * Dialog click handler shared by several views; the action number chosen at construction picks the
 * behaviour and fixes which view type the owner is cast to. Action 0 refreshes the contact search,
 * and action 1 only cancels the dialog. Actions 2 and 5 act on the chosen entry of the location
 * and scenario dialogs, while 3, 4 and any other value call the owner's controller or presenter
 * and then dismiss. An owner of the wrong type for its action throws ClassCastException.
 */
package app.views;

import android.content.DialogInterface;

final class DialogActionListener2 implements DialogInterface.OnClickListener {
	public final int action;

	final ActivityView owner;

	DialogActionListener2(ActivityView owner, int action) {
		this.action = action;
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int which) {
		switch (action) {
		case 0:
			// which is the index of the chosen entry, so 0 is the first item in the dialog's list.
			if (which == 0) {
				ContactsSearchView contactsSearchView = (ContactsSearchView) owner;
				contactsSearchView.contactList.setSelection(0);
				contactsSearchView.presenter.loadPage(1, true);
			}
			break;
		case 1:
			dialog.cancel();
			break;
		case 2:
			if (which == 0)
				((LocationPickerView) owner).showNewLocationDialog();
			else if (which == 1) {
				((LocationPickerView) owner).presenter.loadLocations(true);
			}
			break;
		case 3:
			((ImsTagsView) owner).controller.finishWithResult(false);
			dialog.dismiss();
			break;
		case 4:
			((MessagesView) owner).controller.openSynchronization();
			dialog.dismiss();
			break;
		case 5:
			if (which == 0) {
				ScenarioView scenarioView = (ScenarioView) owner;
				scenarioView.scenarioList.setSelection(0);
				scenarioView.scenarioController.loadPage(1, true);
			}
			break;
		default:
			((UserSettingsView) owner).presenter.sendFeedbackEmail(true);
			dialog.dismiss();
		}
	}
}
