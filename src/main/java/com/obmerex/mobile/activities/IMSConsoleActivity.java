/*
 * Lists conversations at one level of a breadcrumb trail, selectedItems, built from the IDS_ARRAY,
 * NAMES_ARRAY and TYPES_ARRAY extras plus an optional search filter made from FILTER and TAG
 * extras. Picking an item that isn't a task starts a new screen through the current action with
 * the trail extended by that item, so each level is its own stacked instance; tasks open details
 * instead. Pages come from the cache, keyed by the last trail element, page, sort direction and
 * sort field, otherwise from a background task. Sort settings and skipResumes are static, so they
 * are shared by every stacked instance.
 */
package com.obmerex.mobile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.session.AppHelper;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.obmerex.assurancenm.R;
import com.obmerex.mobile.SWNApplication;

import app.cache.WorkerThread;
import app.contacts.Group;
import app.contacts.GroupMember;
import app.model.Conversation;
import app.model.PageInfo;
import app.model.PagedResult;
import app.model.SendContext;
import app.model.TimedValue;
import app.service.ImsMessageService;
import app.service.MessageService;
import app.views.ActivityView;
import app.views.TaskListView;
import app.util.ApiClient;
import app.presenters.ConsoleListener;

import java.util.Iterator;
import java.util.Vector;

public class IMSConsoleActivity extends BaseActivity implements
		ConsoleListener {

	/**
	 * Static so the chosen sort key persists across instances and is applied in each loadPage.
	 */
	static String sortField = "LastModified";
	static boolean descending = true;
	/**
	 * Count of stacked instances still to close; each resumed instance with a positive count
	 * decrements it and finishes.
	 */
	private static int skipResumes = 0;
	private int resumeCount = 0;
	/**
	 * Set when a child screen returns cancelled, so the next onResume reloads as a refresh.
	 */
	boolean reloadRequested = false;

	// Display assets.
	private TaskListView listScreen;
	protected Group searchFilter;
	private String action;

	ImsMessageService consoleService;

	// List of containers.
	Vector selectedItems;

	public static final int launchMode = 0;

	@Override
	protected final ActivityView getView() {
		return listScreen;
	}

	/**
	 * Returns the deepest trail element, which keys cache lookups and evictions, or null when the
	 * trail is empty.
	 */
	final Conversation getLastSelected() {
		Conversation target = null;

		if (this.selectedItems != null
				&& this.selectedItems.size() != 0) {

			target = (Conversation) this.selectedItems
					.elementAt(this.selectedItems.size() - 1);

		}

		return target;
	}

	@Override
	protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 3 is the association search started from onItemSelected; its OK result is
		// passed back and this screen closes, so the result travels down the chain.
		if (resultCode == RESULT_OK && requestCode == 3) {
			setResult(resultCode, data);
			finish();
		} else if (resultCode == RESULT_CANCELED) {
			resumeCount = 0;
			reloadRequested = true;// Refresh on return.
		}

	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.ims_console);
		Intent intent = getIntent();
		this.action = intent.getAction();

		this.selectedItems = new Vector();
		this.searchFilter = null;
		String[] objectIds = intent
				.getStringArrayExtra("IDS_ARRAY");
		String[] objectNames = intent
				.getStringArrayExtra("NAMES_ARRAY");
		String[] objectTitles = intent
				.getStringArrayExtra("TYPES_ARRAY");

		// The three arrays are read as parallel, so TYPES_ARRAY must be at least as long as
		// IDS_ARRAY when both ids and names are present.
		if (objectIds != null && objectNames != null) {
			for (int n = 0; n < objectIds.length; n++) {
				Group selected = new Group();
				selected.setGroupId(objectIds[n]);
				selected.setName(objectNames[n]);
				selected.setKind(objectTitles[n]);
				this.selectedItems.add(selected);
			}
		}

		// The search filter becomes the last trail element, so it is the key used for loading and
		// a later search can reuse its criteria.
		if (intent.getStringExtra("FILTER") != null
				|| intent.getStringExtra("TAG_NAMES") != null) {

			Vector tags = new Vector();

			this.searchFilter = new Group();
			this.searchFilter.setGroupId("");
			this.searchFilter.setName("Search Results");
			this.searchFilter.setDescription(intent.getStringExtra("FILTER"));
			this.searchFilter.setKind(intent.getStringExtra("SEARCH_TYPES"));

			String[] tagIds = intent.getStringArrayExtra("TAG_IDS");
			String[] tagNames = intent.getStringArrayExtra("TAG_NAMES");
			if (tagIds != null && tagNames != null) {
				for (int i = 0; i < tagIds.length; i++) {
					GroupMember tag = new GroupMember();
					tag.setMemberId(tagIds[i]);
					tag.setDisplayName(tagNames[i]);
					tags.add(tag);
				}
			}

			this.searchFilter.setLabels(tags);
			this.selectedItems.add(searchFilter);
		}


		listScreen = new TaskListView(activity);
		listScreen.setPresenter(this);
		listScreen.updateBreadcrumbs(this.selectedItems);
		listScreen.setSortKey(sortField);
		listScreen.setDescending(descending);
		setContentView(listScreen);
		
		consoleService = serviceFactory.createImsService();
		
		// Callers get a cancelled result unless an association later sets OK.
		setResult(RESULT_CANCELED);// Sentinel return
	}

	@Override
	public final void loadPage(int pageNumber, boolean isRefresh) {

		// Sort settings are copied to the view because another instance may have changed the
		// shared static values.
		listScreen.setSortKey(sortField);
		listScreen.setDescending(descending);
		PageInfo page = new PageInfo(pageNumber,
				20);
		PagedResult result = null;

		if (!isRefresh) {
			result = (PagedResult) ApiClient.fetch(AppHelper.consolePageKey(this.getLastSelected(),
					page, descending, sortField));
		} else {
			// A refresh at the root evicts all cached console pages; otherwise only those tied to
			// the last trail element.
			Conversation filter = this.getLastSelected();
			ApiClient.evict((filter == null) ? new Object[] { TimedValue.CONSOLE }
					: new Object[] { TimedValue.CONSOLE, filter });
		}

		if (result == null) {
			listScreen.showLoading(String.valueOf(this.getResources().getString(
					R.string.retrieving_data))
					+ "...");
			String message = this.getResources().getString(R.string.retrieving_data);
			WorkerThread.getInstance(
					new BackgroundTask(this, page,
							1)).start();

		} else {
			showPage(result);
		}

	}

	protected final void showPage(PagedResult results) {
		listScreen.clearList();

		// An empty first page of a search shows a notification instead of an empty list.
		if ((this.searchFilter != null)
				&& (results.getPaging().getPageNumber() == 1)
				&& (results.getItems().size() == 0)) {
			listScreen.showNotification();
		} else {
			listScreen.showTasks(results);
		}

	}

	@Override
	public final boolean onKeyUp(final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {

			listScreen.showOptionsDialog();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.ims_console_menu, menu);
		return true;
	}

	@Override
	public final boolean onPrepareOptionsMenu(final Menu menu) {
		return listScreen.prepareMenu(menu);
	}

	@Override
	public final boolean onOptionsItemSelected(final MenuItem item) {
		listScreen.handleMenuItem(item.getItemId());
		return true;
	}

	@Override
	public final boolean onContextItemSelected(MenuItem item) {
		listScreen.handleContextItem(item);
		return true;
	}

	@Override
	public final void openSettings() {
		startActivity(new Intent(this, UserSettingsActivity.class));
	}

	@Override
	public final void openSearch() {

		Group filter = this.searchFilter;
		Intent intent = new Intent(this, IMSSearchActivity.class);
		// The last search's criteria go along when there is one; from a plain level the form opens
		// empty.
		if (filter != null) {
			intent.putExtra("FILTER", filter.getDescription());
			intent.putExtra("SEARCH_TYPES", filter.getKind());

			if (filter.getLabels() != null) {
				String[] tagIds = new String[filter.getLabels().size()];
				String[] tagNames = new String[filter.getLabels().size()];
				for (int i = 0; i < filter.getLabels().size(); i++) {
					tagIds[i] = filter.getLabel(i).getId();
					tagNames[i] = filter.getLabel(i).getName();
				}
				intent.putExtra("TAG_IDS", tagIds);
				intent.putExtra("TAG_NAMES", tagNames);
			}
		}
		
		startActivity(intent);
		// A search started from a search result screen replaces it instead of stacking another
		// one.
		if (searchFilter != null) {// if a search causes another search, close
									// this one.
			finish();
		}
	}

	/**
	 * Open a new IMSNewTaskActivity; when the last selected container is an
	 * incident, its data is saved first and passed on by message id.
	 */
	@Override
	public final void openNewTask() 
	{

		String savedContainerId = null;
		Conversation selectedContainer = null;
		MessageService messageService = null;

		// Only when the deepest trail element is an incident is a new record saved, holding its id
		// and name under a fresh message id; otherwise MESSAGE_ID is sent as null.
		if (selectedItems.size() > 0) {

			selectedContainer = (Conversation) this.selectedItems.lastElement();

			if (selectedContainer != null) {

				if (selectedContainer.getKind().equals("MobileIncident")) {		                
									
					savedContainerId = AppHelper.newId();
					messageService = serviceFactory.createMessageService();
					SendContext sendContext = new SendContext();
					Group savedContainerData = new Group();
					savedContainerData.setGroupId(AppHelper.newId());
					savedContainerData.setIncidentId(selectedContainer.getId());
					savedContainerData.setIncidentName(selectedContainer.getName());
					sendContext.setConversation(savedContainerData);

					messageService.saveGroupInfo(SWNApplication.getContext(), savedContainerId, sendContext);
					
				}
			}
			
		}

		Intent intent = new Intent(IMSConsoleActivity.this,
				IMSNewTaskActivity.class).setAction("com.obmerex.mobile.intent.action.IMS_NEW_TASK").putExtra(
				"MESSAGE_ID", savedContainerId);


		startActivity(intent);
	}

	@Override
	public final void openDetails(Conversation container) {

		Intent intent = new Intent(this, IMSDetailsActivity.class);

		intent.putExtra("ID", container.getId());
		intent.putExtra("NAME", container.getName());
		intent.putExtra("TYPE", container.getKind());
		if (container.getPriority() != null) {
			intent.putExtra("PRIORITY_NAME", container.getPriority()
					.getName());
			intent.putExtra("PRIORITY_ID", container.getPriority()
					.getId());
			intent.putExtra("PRIORITY_COLOR", container.getPriority()
					.getColor());
		}
		startActivityForResult(intent, 0);
	}

	@Override
	public final void onItemSelected(Conversation container) 
	{
		if (!container.getKind().equals("MobileTask")) {
			// In association mode, choosing an incident returns its id and name with OK and closes
			// this screen.
			if (this.action.equals("com.obmerex.mobile.intent.action.IMS_ASSOCIATE")
					&& container.getKind().equals("MobileIncident")) {

				Toast.makeText(activity, "Associated!!!!", 3000).show();
				
				Intent intent = new Intent();
				intent.putExtra("ID", container.getId());
				intent.putExtra("NAME", container.getName());
				setResult(RESULT_OK, intent);
				finish();
					
			} else {
				
				Intent intent = new Intent(this.action);
				// The arrays hold the whole trail plus the chosen item; a trail [A, B] and choice
				// C gives three entries A, B, C.
				String[] objectIds = new String[selectedItems.size() + 1];
				String[] objectNames = new String[selectedItems.size() + 1];
				String[] objectTitles = new String[selectedItems.size() + 1];

				int n = 0;

				for (Iterator iterator = selectedItems.iterator(); iterator
						.hasNext();) {
					Conversation selected = (Conversation) iterator
							.next();
					objectIds[n] = selected.getId();
					objectNames[n] = selected.getName();
					objectTitles[n] = selected.getKind();
					n++;
				}

				objectIds[n] = container.getId();
				objectNames[n] = container.getName();
				objectTitles[n] = container.getKind();

				intent.putExtra("IDS_ARRAY", objectIds);
				intent.putExtra("NAMES_ARRAY", objectNames);
				intent.putExtra("TYPES_ARRAY", objectTitles);

				if (this.action
						.equals("com.obmerex.mobile.intent.action.IMS_ASSOCIATE")) {//If trying to associate a task to an incident, go to search and 
																		//wait for a result before closing	
					startActivityForResult(intent, 3);
				} else {
					startActivity(intent);
				}
			}
		} else {
			openDetails(container);
		}

	}

	@Override
	public final void closeAfter(Conversation selected) {
		// Starts at -1 so each removed element counts one screen after this one; trail [A, B, C,
		// D] closing after B removes D and C, leaving 1, so this screen and the C screen finish
		// and B's screen reloads.
		skipResumes = -1;// Reset onResume fixing.

		if (selected != null) {
			for (int n = this.selectedItems.size(); n > 0; n--) {
				if (((Conversation) this.selectedItems.elementAt(n - 1)).getId().equals(
						selected.getId())) {
					break;
				} else {
					this.selectedItems.remove(n - 1);
					skipResumes++;
				}

			}
		} else {
			// With no target every level above the root screen closes; a four-element trail leaves
			// 3 screens to skip.
			skipResumes = this.selectedItems.size() - 1;
			this.selectedItems.removeAllElements();
		}
		finish();
	}

	@Override
	public final void setDescending(boolean descending) {
		// Changing the sort direction or key reloads from page 1, since earlier pages no longer
		// match the order.
		IMSConsoleActivity.descending = descending;
		this.loadPage(1, false);
	}

	@Override
	public final void setSortField(String key) {
		sortField = key;
		this.loadPage(1, false);
	}

	@Override
	public final void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.add("Details");
		super.onCreateContextMenu(menu, view, menuInfo);
	}

	@Override
	protected final void onResume() {
		super.onResume();
		if (skipResumes > 0) {
			skipResumes--;
			finish();
		}
		else {
			if (resumeCount != 0
					&& listScreen.isDescending() == descending
					&& listScreen.getSortKey().equals(sortField))
				;
			// Each normal resume reloads page 1, as a refresh only after a child returned
			// cancelled.
			resumeCount = 1;
			this.loadPage(1, reloadRequested);
			reloadRequested = false;
		}
	}

}
