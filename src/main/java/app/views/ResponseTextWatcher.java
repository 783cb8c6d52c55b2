package app.views;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the groups list (GroupsListView) as the user types in its search bar: trimmed text
 * filters, an empty or blank field shows every group again.
 */
final class ResponseTextWatcher implements TextWatcher {
	final GroupsListView owner;

	ResponseTextWatcher(GroupsListView owner) {
		this.owner = owner;
	}

	public final void afterTextChanged(Editable s) {
	}

	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads the search bar rather than s and trims it, so a field holding only spaces counts
		// as empty and shows every group.
		String text = owner.searchBar.getText().toString().trim();
		if (text.length() > 0) {
			owner.presenter.filterGroups(text);
		} else {
			owner.presenter.showGroups();
		}
	}
}
