/*
 * Lets the user choose which contacts of a group receive a message. Pages of twenty load as in the
 * contacts list, but each page first passes through messageService.getSelectableRecipients, and
 * the local query is given searchParams and selectedIds. Selection changes are kept in addedIds
 * and removedIds on top of a starting count from the intent, and finishSelection writes them
 * through messageService before closing. reloadSelection switches between all contacts and only
 * the selected ones by setting or clearing selectedIds and reloading from page one.
 */
package com.obmerex.mobile.activities;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.obmerex.assurancenm.R;
import com.obmerex.mobile.SWNApplication;

import app.util.ApiClient;
import app.presenters.ContactsLookupListener;
import app.model.PagedResult;
import app.model.PageInfo;
import app.model.RecipientDecorator;
import views.ContactSelection;
import app.service.MessageService;
import app.service.SyncService;
import app.views.ActivityView;
import app.views.ContactsLookupView;
import app.cache.WorkerThread;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class ContactsLookupActivity extends BaseActivity implements
		ContactsLookupListener, ContactSelection {
	/**
	 * Before anything else, the items are replaced by getSelectableRecipients for this message and
	 * group. An empty first page during a search shows a short toast and drops the search but
	 * keeps the current rows.
	 */
	protected final void onSelectionPageLoaded(PagedResult result) {
		if (result == null)
			return;
		result.setItems(messageService.getSelectableRecipients(
				SWNApplication.getSession(), messageId, groupId, result.getItems()));
		if (result.getPaging().getPageNumber() == 1) {
			if (searchParams != null && result.getItems().size() == 0) {
				Toast.makeText(activity, R.string.empty_search,
						Toast.LENGTH_SHORT).show();
				this.searchParams = null;
				view.hideLoading();
				return;
			} else {
				this.contacts.clear();
				this.allContacts.clear();
			}
		}
		// Each page is appended, and a page that is not the last chains to the next, as in the
		// contacts list.
		boolean isLastPage = result.isLastPage();

		if (isLastPage) {
			addPageItems(result.getItems());

			adapter.footerShown = false;
			adapter.notifyDataSetChanged();

			loadingMore = false;
			view.hideLoading();
		} else {
			addPageItems(result.getItems());

			adapter.footerShown = false;
			adapter.notifyDataSetChanged();

			loadingMore = false;
			++pageNumber;

			loadPage(pageNumber, false);
		}

	}

	@Override
	public final void reloadSelection() {
		// Either branch restarts at page one. When only selected contacts are shown, clearing
		// selectedIds brings back the whole group; otherwise the selected set is rebuilt from the
		// stored group members with the pending edits applied.
		pageNumber = 1;
		if (view.isShowOnlySelected()) {
			selectedIds = null;
			view.setShowOnlySelected(false);
		} else {
			selectedIds = messageService.getGroupMembers(
					SWNApplication.getSession(), messageId, groupId);
			// Pending removals are taken out, and pending additions put in unless already present.
			// For example, members [5, 7] with removed [7] and added [9] give [5, 9].
			for (Long removedId : (ArrayList<Long>) removedIds) {
				int index = indexOfSelected(removedId);
				if (index != -1)
					selectedIds.remove(index);
			}
			for (Long addedId : (ArrayList<Long>) addedIds) {
				int index = indexOfSelected(addedId);
				if (index == -1)
					selectedIds.add(addedId);

			}
			view.setShowOnlySelected(true);
		}
		loadPage(pageNumber, false);
	}

	/**
	 * A change that undoes a pending edit cancels it instead of recording the opposite edit. For
	 * example, with a starting count of 10, ticking new id 3 gives addedIds [3] and a total of 11,
	 * and unticking it empties addedIds, bringing the total back to 10.
	 */
	public final void setRecipientSelected(long position, boolean selected) {

		final RecipientDecorator recipient = (RecipientDecorator) contacts
				.get((int) position);
		final Long id = recipient.getId();
		if (selected && !removedIds.remove(id))
			addedIds.add(id);
		if (!selected && !addedIds.remove(id))
			removedIds.add(id);
		recipient.setSelected(selected);
		// The count label and the list are refreshed after each change so the checkbox and the
		// total agree.
		view.setSelectedCount(getSelectedTotal());
		adapter.notifyDataSetChanged();

	}

	@Override
	public final void showAllContacts() {
		// Drops the search and restores every loaded contact to the adapter.
		view.hideToast();
		searchParams = null;
		if (adapter == null) {
			adapter = new ContactsLookupAdapter(this, allContacts);
			view.setListAdapter(adapter);
		} else {
			adapter.clearItems();
			adapter.appendItems(allContacts);
			adapter.footerShown = false;
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public final void filterContacts(String query) {
		searchParams = new Hashtable();
		searchParams.put("FullName", query);
		searchLength = query.length();
		filteredContacts.clear();
		for (int i = 0; i < allContacts.size(); i++) {
			RecipientDecorator contact = (RecipientDecorator) allContacts.get(i);
			String strToDisplay = contact.getFirstName() + " " + contact.getLastName();
			if (searchLength > strToDisplay.length()) {
				continue;
			}
			// Same matching rules as the contact list: the query as typed, or in one uniform case, must
			// appear in the text or its cased forms.
			boolean matches = (strToDisplay.toLowerCase().startsWith(query)
					|| strToDisplay.toLowerCase().endsWith(query)
					|| strToDisplay.toLowerCase().contains(query)
					|| strToDisplay.toUpperCase().startsWith(query)
					|| strToDisplay.toUpperCase().endsWith(query)
					|| strToDisplay.toUpperCase().contains(query)
					|| strToDisplay.startsWith(query.toLowerCase())
					|| strToDisplay.endsWith(query.toLowerCase())
					|| strToDisplay.contains(query.toLowerCase())
					|| strToDisplay.startsWith(query.toUpperCase())
					|| strToDisplay.endsWith(query.toUpperCase())
					|| strToDisplay.contains(query.toUpperCase())
					|| strToDisplay.contains(query) || strToDisplay.endsWith(query) || strToDisplay
						.startsWith(query));
			if (matches) {
				filteredContacts.add(contact);
			}

		}
		if (filteredContacts.size() > 0) {
			if (adapter == null) {
				adapter = new ContactsLookupAdapter(this, filteredContacts);
				view.setListAdapter(adapter);
			} else {
				adapter.clearItems();
				adapter.appendItems(filteredContacts);
				adapter.footerShown = false;
				adapter.notifyDataSetChanged();
			}
		} else {
			adapter.clearItems();
			adapter.footerShown = false;
			adapter.notifyDataSetChanged();
			view.showToast();
		}
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(view.getMainMenu(), menu);
		// The value returned by view.updateMenu decides whether the menu is shown.
		return view.updateMenu(menu);
	}

	@Override
	protected final void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);
			searchParams = new Hashtable();
			searchParams.put("FullName", query);
			pageNumber = 1;
			loadPage(pageNumber, true);
		}
	}

	@Override
	public final void loadPage(int pageNumber, boolean clear) {
		this.pageNumber = pageNumber;
		final PageInfo paging = new PageInfo(pageNumber, 20);
		// The local read passes searchParams and selectedIds, so a search or the selected-only
		// mode narrows it. A null or empty result, or any exception, clears reloadPending and
		// retries once through the worker path.
		if (reloadPending) {
			PagedResult result = null;
			Exception e = null;
			try {
				result = this.contactService.getLocalBriefRecipients(this.groupId,
						SWNApplication.getSession(), paging, searchParams, selectedIds);
			} catch (Exception ex) {
				e = ex;
			}

			if (result == null || result.getItems().size() == 0 || e != null) {
				reloadPending = false;
				loadPage(pageNumber, clear);
			} else {
				onSelectionPageLoaded(result);
			}
		} else {
			if (paging.getPageNumber() == 1) {
				view.showLoading(getResources().getString(
						R.string.loading_contacts));
			} else {
				adapter.startFooterLoading();
			}
			final String message = getResources().getString(
					R.string.loading_contacts);
			final LoadTask task = new LoadTask(this, paging, 2);
			WorkerThread.getInstance(task).start();
		}
	}

	@Override
	public final void onItemClick(long position) {
		// A position inside contacts opens that contact's details; the footer position requests
		// the next page unless one is already loading.
		if (position < contacts.size()) {
			long id = ((RecipientDecorator) contacts.get((int) position))
					.getId();

			Intent intent = new Intent(this, ContactDetailsActivity.class)
					.putExtra("CONTACT_ID", id);
			startActivity(intent);
		} else {
			if (!loadingMore) {
				loadingMore = true;
				++pageNumber;
				loadPage(pageNumber, false);
			}
		}
	}

	/**
	 * Searches selectedIds linearly, parsing the text form of each element as a long, so numbers
	 * of other types and numeric strings still match. An element that fails to parse is logged and
	 * skipped, and -1 means the id is absent. selectedIds must not be null.
	 */
	private int indexOfSelected(Long recipientId) {
		int index = -1;
		for (int i = 0; i < selectedIds.size(); i++) {
			try {
				Long selectedId = Long.valueOf(String.valueOf(selectedIds
						.get(i)));
				if (selectedId.longValue() == recipientId.longValue()) {
					index = i;
					break;
				}
			} catch (Exception e) {
				ApiClient.logError();
			}
		}
		return index;
	}

	@Override
	public final void finishSelection() {
		setResult(getSelectedTotal());
		for (Long addId : (ArrayList<Long>) addedIds) {
			messageService.updateRecipientGroup(SWNApplication.getSession(), messageId,
					groupId, addId);
		}
		for (Long remId : (ArrayList<Long>) removedIds) {
			messageService.updateGroupMember(SWNApplication.getSession(), messageId,
					groupId, remId);
		}
		if (getSelectedTotal() == 0) {
			messageService.removeFromGroup(SWNApplication.getSession(), messageId,
					groupId);
		}
		finish();
	}

	@Override
	public final void onScrollEnd(long position) {
		// loadingMore keeps repeated scroll ends from requesting several pages, as in onItemClick.
		if (position >= contacts.size() && !loadingMore) {// End Scrolling
			loadingMore = true;
			++pageNumber;
			loadPage(pageNumber, false);
		}
	}

	private boolean loadingMore;
	ContactsLookupAdapter adapter;
	int pageNumber = 0;
	long groupId;
	String groupName;
	/**
	 * When null, loading is not limited to selected contacts; reloadSelection sets or clears it.
	 */
	Vector selectedIds = null;
	Vector contacts;
	Vector filteredContacts;
	Vector allContacts;
	Hashtable searchParams = null;
	int searchLength = 0;
	/**
	 * Pending edits relative to the stored selection; they are written only in finishSelection.
	 */
	ArrayList addedIds = new ArrayList();
	ArrayList removedIds = new ArrayList();
	SyncService contactService;
	MessageService messageService;
	ContactsLookupView view;
	String messageId;

	@Override
	protected final ActivityView getView() {
		return view;
	}

	/**
	 * Each item must be a RecipientDecorator, and it is added to both contacts and allContacts.
	 */
	public final void addPageItems(Vector v) {
		for (Iterator<RecipientDecorator> it = v.iterator(); it.hasNext();) {
			RecipientDecorator rec = it.next();
			contacts.add(rec);
			allContacts.add(rec);
		}
	}

	/**
	 * The starting count from the intent. It is static, so all instances share it and each
	 * onCreate overwrites it.
	 */
	static int selectedCount;

	/**
	 * The starting count plus net edits. For example, 10 + 2 added − 1 removed gives 11.
	 */
	public final int getSelectedTotal() {
		return selectedCount + addedIds.size() - removedIds.size();
	}

	/** Called when the activity is first created. */
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = getIntent();
		this.groupId = i.getExtras().getLong("GROUP_ID");
		this.messageId = i.getExtras().getString("MESSAGE_ID");
		this.groupName = i.getExtras().getString("GROUP_NAME");
		contactService = serviceFactory.createSyncService();
		messageService = serviceFactory.createMessageService();
		// The count arrives as a long and is narrowed to int.
		selectedCount = (int) i.getExtras().getLong("SELECTED_RECIPIENTS_COUNT");
		setTitle(groupName + " - Contacts");
		// The result is set at once, so leaving without finishSelection still reports the starting
		// count.
		setResult(selectedCount);
		view = new ContactsLookupView(activity);
		contacts = new Vector();
		filteredContacts = new Vector();
		allContacts = new Vector();
		adapter = new ContactsLookupAdapter(this, this);
		view.setPresenter(this);
		view.setListAdapter(adapter);
		setContentView(view);
		// As in the contacts list, the first load tries the local store, and pageNumber 0 lets
		// onResume start it.
		reloadPending = true;
		pageNumber = 0;
		view.setSelectedCount(selectedCount);
	}

	boolean reloadPending;

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key press hides the toast and clears the search before the default handling.
		view.hideToast();
		view.clearSearch();
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		view.onMenuItemSelected(item.getItemId());
		return true;
	}

	@Override
	protected final void onPause() {
		super.onPause();
	}

	@Override
	public final boolean onPrepareOptionsMenu(Menu menu) {
		return view.updateMenu(menu);
	}

	@Override
	protected final void onResume() {
		super.onResume();
		// Only the first resume loads; later ones keep the rows already loaded.
		if (pageNumber == 0) {
			pageNumber = pageNumber + 1;
			loadPage(pageNumber, false);
		}

	}
}
