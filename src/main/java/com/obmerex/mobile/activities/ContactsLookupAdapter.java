/*
 * Feeds the activity's contacts vector to a list view as checkable rows, with one optional loading
 * footer row after the last contact. The contacts stay on the activity rather than in the adapter,
 * so appendItems and clearItems change the activity's own vector. Each row's checked state comes
 * first from the activity's removedIds and addedIds sets, and only then from the contact's stored
 * flag.
 */
package com.obmerex.mobile.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obmerex.assurancenm.R;

import app.model.RecipientDecorator;

import views.ContactLookupRowView;
import views.ContactSelection;
import app.widget.LoadingFooterView;

import java.util.Vector;

final class ContactsLookupAdapter extends BaseAdapter {

	/**
	 * Set only by the second constructor and handed to each newly created row. It stays null when
	 * the first constructor is used.
	 */
	ContactSelection selection;

	final ContactsLookupActivity activity;

	public ContactsLookupAdapter(ContactsLookupActivity activity, Vector contacts) {
		this.activity = activity;
		// The vector is stored on the activity, so the activity and the adapter share one list.
		activity.contacts = contacts;
	}
	
	public ContactsLookupAdapter(ContactsLookupActivity activity, ContactSelection selection){
		this.activity = activity;
		this.selection = selection;
	}

	public void appendItems(Vector items) {
		activity.contacts.addAll(items);
		notifyDataSetChanged();
	}

	public void clearItems() {
		// Unlike appendItems, this does not call notifyDataSetChanged.
		activity.contacts.clear();
	}

	// -- Adapter

	private static final int VIEW_TYPE_ITEM = 0;
	/**
	 * When true, one extra row follows the contacts and the last position is the footer. For
	 * example, 5 contacts give a count of 6 with the footer at position 5.
	 */
	boolean footerShown = false;
	private LoadingFooterView footerView;
	private static final int VIEW_TYPE_FOOTER = 1;

	public int getCount() {
		return activity.contacts.size() + (footerShown ? 1 : 0);
	}

	public Object getItem(int position) {
		// At the footer position this returns null instead of reading past the end of the vector.
		return position >= getCount() - 1 && footerShown ? null :
			(RecipientDecorator)activity.contacts.get(position);
	}

	public long getItemId(int position) {
		return position >= getCount() - 1 && footerShown ? 0 :
			((RecipientDecorator)activity.contacts.get(position)).getId();
	}

	public int getViewTypeCount() {
		return 2;
	}

	public int getItemViewType(int position) {
		// Two view types let the list recycle contact rows and footers separately, so the
		// convertView cast below gets a row of the matching type.
		return position >= getCount() - 1 && footerShown ? VIEW_TYPE_FOOTER : VIEW_TYPE_ITEM;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);

		final ContactsLookupActivity activity = this.activity;

		if (viewType == VIEW_TYPE_ITEM) {
			RecipientDecorator contact = position >= getCount() - 1 && footerShown ? null :
				(RecipientDecorator)activity.contacts.get(position);

			ContactLookupRowView contactRow = (ContactLookupRowView)convertView;

			if (contactRow == null) {
				getCount();
				contactRow = new ContactLookupRowView(activity.activity);
				contactRow.setContactSelection(selection);
			}
			// The label is the last name, with the first name and a space in front only when the
			// first name is non-blank. First "Ann" and last "Lee" give "Ann Lee"; a blank first
			// name gives "Lee".
			String phone = contact.getFirstName();
			String name = contact.getLastName();

			String text = name;

			if((phone!= null) && (!phone.trim().equalsIgnoreCase(""))) {
				text = phone + " " + text;	
			}

			((TextView)contactRow.findViewById(R.id.ContactName)).setText(text);

			boolean selected;

			// Locally removed or added contacts override the stored state
			if (activity.removedIds.contains(Long.valueOf(contact.getId()))) selected = false;
			else if (activity.addedIds.contains(Long.valueOf(contact.getId()))) selected = true;
			else selected = contact.isSelected();

			// The checkbox shows the selected state, so pending local changes show before they
			// are saved.
			contactRow.setChecked(selected);

			contactRow.setPosition(position);
			return contactRow;
		}

		// A new footer is built on every request and kept, so startFooterLoading reaches the
		// latest one. Before any footer exists, that method does nothing.
		return footerView = new LoadingFooterView(activity.activity);
	}

	// -- Loading

	public void startFooterLoading() {
		if (footerView != null) footerView.setLoading(true);
	}
}
