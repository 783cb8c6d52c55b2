/*
 * Search-field watcher whose mode picks the owner view: 0 for ContactsSearchView, 1 for
 * ContactsLookupView, and any other value for CancelDialogHandler. On each text change it reads
 * the owner's search bar, trims the text, and either passes it to the presenter's filter or, when
 * only whitespace is left, asks for the full list.
 */
package app.views;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {
	public final int mode;
	final ActivityView owner;

	SearchTextWatcher(ActivityView owner, int mode) {
		this.mode = mode;
		this.owner = owner;
	}

	public final void afterTextChanged(Editable s) {
	}

	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// The s argument is not used; the text is read again from the field. Example: typing "  ab
		// " filters with "ab", while "   " restores the full list.
		switch (mode) {
		case 0:
			ContactsSearchView contactsSearchView = (ContactsSearchView) owner;
			if (contactsSearchView.searchBar.getText().toString().trim()
					.length() > 0)
				contactsSearchView.presenter.filterContacts(contactsSearchView.searchBar
						.getText().toString().trim());
			else {
				contactsSearchView.presenter.showAllContacts();
			}
			break;
		case 1:
			ContactsLookupView contactsLookupView = (ContactsLookupView) owner;
			if (contactsLookupView.searchBar.getText().toString().trim()
					.length() > 0)
				contactsLookupView.presenter
						.filterContacts(contactsLookupView.searchBar.getText().toString()
								.trim());
			else {
				contactsLookupView.presenter.showAllContacts();
			}
			break;
		default:
			CancelDialogHandler cancelDialogHandler = (CancelDialogHandler) owner;
			if (cancelDialogHandler.searchBar.getText().toString().trim()
					.length() > 0)
				cancelDialogHandler.presenter
						.filterGroups(cancelDialogHandler.searchBar.getText().toString()
								.trim());
			else {
				cancelDialogHandler.presenter.showGroupList();
			}
		}
	}
}
