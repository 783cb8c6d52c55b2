/*
 * Shows a paged list of groups, taking each page from a shared cache, then from locally
 * synchronized storage while in offline mode, and otherwise starting a background LoadTask on a
 * WorkerThread. applyPage appends every page to both groups and allGroups and asks for the next
 * page until the last one arrives, so the list fills in order; page 1 resets both. filterGroups
 * puts the rows of allGroups that match typed text into the adapter, and showGroups puts the full
 * list back. After a login, applied pages also check whether a sync is missing, empty or expired
 * and ask the user to sync.
 */
package com.obmerex.mobile.activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.session.AppHelper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import app.cache.TimestampZone;
import app.cache.WorkerThread;
import app.contacts.Subscription;
import app.model.Item;
import app.model.PageInfo;
import app.model.PagedResult;
import app.model.TimedValue;
import app.service.SettingsService;
import app.service.SyncService;
import app.views.ActivityView;
import app.views.GroupsListView;
import app.util.ApiClient;
import app.presenters.GroupsListListener;

import com.obmerex.assurancenm.R;
import com.obmerex.mobile.SWNApplication;

import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.Vector;

public class GroupsListActivity extends BaseActivity implements
		GroupsListListener {

	public static final int DEFAULT_VALUE = 0;
	private MultiListAdapter adapter;
	private SettingsService syncTracker;
	
	/**
	 * Rows shown by position for selection; cleared when page 1 arrives.
	 */
	public Vector groups;
	Vector filteredGroups;
	/**
	 * Every loaded group, used to restore the list after a text filter; cleared with groups when
	 * page 1 arrives.
	 */
	Vector allGroups;
	GroupsListView view;
	SyncService groupService;
	
	/**
	 * Number of the last requested page; 0 means nothing has been requested yet, which onResume
	 * uses to start page 1 only on the first resume.
	 */
	private int page = 0;
	/**
	 * Set from the JUST_LOGGED_IN extra and cleared by checkSyncStatus, so pages applied later
	 * don't repeat the sync prompt.
	 */
	boolean justLoggedIn = false;
	/**
	 * When true, local storage is tried before the network; it starts true in onCreate and drops
	 * to false on refresh or when local groups are empty or can't be read.
	 */
	boolean offline;
	/**
	 * Set only once local groups have been served; checkSyncStatus shows no dialog while it is
	 * false.
	 */
	boolean syncEnabled;
	/**
	 * Query from a search intent; it is cleared by Back or by an empty first result page, which
	 * makes later loads unfiltered.
	 */
	String searchQuery = null;
	/**
	 * Set while a further page is being requested, so repeated scroll or footer events don't
	 * request the same next page twice.
	 */
	private boolean loadingMore = false;
	int filterLength = 0;

	@Override
	protected final ActivityView getView() {
		return view;
	}

	/**
	 * A null result is ignored, leaving the list and loading indicator as they are.
	 */
	final void applyPage(PagedResult result) {

		if (result == null)
			return;

		// Page 1 replaces the list, except that an empty search result keeps the rows already
		// shown, reports the empty search and drops the query.
		if (result.getPaging().getPageNumber() == 1) {
			if (searchQuery != null && result.getItems().size() == 0) {
				Toast.makeText(activity, R.string.empty_search, Toast.LENGTH_SHORT).show();
				searchQuery = null;
				view.hideLoading();
				return;
			}
			groups.clear();
			allGroups.clear();
		}

		// Adds this page, then requests the next one, so every page is chained until the last one
		// and the whole list ends up loaded in order, even when a cached or local page arrives at
		// once.
		addGroups(result.getItems());
		if (!result.isLastPage()) {
			this.loadPage(++page, false);
		} else {
			view.hideLoading();
		}
		// The footer spinner is hidden and loadingMore released, so a later scroll can ask for
		// another page.
		adapter.setFooterShown(false);
		adapter.notifyDataSetChanged();
		loadingMore = false;

		if (justLoggedIn) {
			checkSyncStatus();
		}

		// The show-all button is visible only while this screen is in offline mode.
		view.findViewById(R.id.show_all_button).setVisibility(
				offline ? View.VISIBLE : View.GONE);
	}

	public final void addGroups(Vector items) {
		for (Iterator iterator = items.iterator(); iterator.hasNext();) {
			Item group = (Item) iterator.next();
			groups.add(group);
			allGroups.add(group);
		}
	}

	/**
	 * The expiry time is the last sync plus the configured hours; for a last sync at 22:00 with 24
	 * hours, setHours(46) rolls over into the next day, giving 22:00 one day later.
	 */
	public final void checkSyncStatus() {
		Subscription info = syncTracker.loadSettings(SWNApplication.getContext());
		Date lastSync = new Date(info.getLastSync());
		Date expirationDate = (Date) lastSync.clone();
		expirationDate.setHours(lastSync.getHours() + info.getSyncExpirationHours());

		/**
		 * check if group table has been populated:
		 */
		int count = 0;
		try {
			// One row of page 1 is enough to tell whether the local group table holds anything.
			count = groupService.getLocalGroups(SWNApplication.getContext(), new PageInfo(1, 1), null, null).getItems().size();
		} catch (Exception e) {
			// count stays 0 when the local groups can't be read
		}

		justLoggedIn = false;
		// && binds tighter than ||, so this reads (never synced and sync enabled) or (no local
		// groups and sync enabled); a missing sync is reported before an expired one.
		if (info.getLastSync() <= 0 && syncEnabled || count == 0
				&& syncEnabled) {
			view.showConfirmDialog(getResources().getString(R.string.sync_required));
		} else if (expirationDate.compareTo(new Date()) < 0 
				&& syncEnabled) {// expired sync
			view.showConfirmDialog(getResources().getString(R.string.sync_expired));
		}
	}

	@Override
	public final void showGroups() {
		// Shows every loaded group again, undoing a text filter.
		view.cancelToast();
		if (adapter == null) {
			adapter = new MultiListAdapter(GroupsListActivity.this, allGroups);
			view.setListAdapter(adapter);
		} else {
			adapter.clearItems();
			adapter.appendItems(allGroups);
			adapter.setFooterShown(false);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public final void filterGroups(String query) 
	{
		filteredGroups.clear();
		
		// The searched text is name plus a space plus description, and rows whose text is shorter
		// than the query are skipped; contains covers startsWith and endsWith, so a row matches
		// when its lowercase or uppercase form contains the query, or it contains the query as
		// typed, lowercased or uppercased. Example: "Fire Team" matches "team" through its
		// lowercase form and "TEAM" through its uppercase form.
		filterLength = query.length();// store the search length
		for (int c = 0; c < allGroups.size(); c++) {

			Item group = (Item) allGroups.get(c);
			String fullname = (group.getName() + " " + group.getDescription());

			if (filterLength <= fullname.length()) {

				if (fullname.toLowerCase().startsWith(query)
						|| fullname.toLowerCase().endsWith(query)
						|| fullname.toLowerCase().contains(query)
						|| fullname.toUpperCase().startsWith(query)
						|| fullname.toUpperCase().endsWith(query)
						|| fullname.toUpperCase().contains(query)
						|| fullname.startsWith(query.toLowerCase())
						|| fullname.endsWith(query.toLowerCase())
						|| fullname.contains(query.toLowerCase())
						|| fullname.startsWith(query.toUpperCase())
						|| fullname.endsWith(query.toUpperCase())
						|| fullname.contains(query.toUpperCase())
						|| fullname.contains(query) 
						|| fullname.endsWith(query)
						|| fullname.startsWith(query)) {

					filteredGroups.add(group);
				}
			}
		}

		// With no matches the list is emptied and a toast is shown instead of leaving stale rows.
		if (filteredGroups.size() > 0) {
			if (adapter == null) {
				adapter = new MultiListAdapter(GroupsListActivity.this, filteredGroups);
				view.setListAdapter(adapter);
			} else {
				adapter.clearItems();
				adapter.appendItems(filteredGroups);
				adapter.setFooterShown(false);
				adapter.notifyDataSetChanged();
			}
		} else {
			adapter.clearItems();
			adapter.setFooterShown(false);
			adapter.notifyDataSetChanged();
			view.showToast();
		}
	}

	@Override
	public final void returnToLogin() {
		startActivity(LoginViewActivity.createIntent(this));
		finish();
	}

	@Override
	public final void closeScreen() {
		finish();
	}
	
	/**
	 * The two boolean extras are read back in onCreate under the same keys.
	 */
	public static Intent createIntent(Context context, boolean justLoggedIn,
			boolean mainScreen) {
		return new Intent(context, GroupsListActivity.class)
				.putExtra("JUST_LOGGED_IN", justLoggedIn)
				.putExtra("MAIN_SCREEN", mainScreen);
	}

	@Override
	public final void onRefresh() {
		// Leaves offline mode and reloads page 1 from the cache or network, without evicting
		// cached pages.
		offline = false;
		loadPage(1, false);
	}

	@Override
	public final void openSettings() {
		startActivity(new Intent(this, UserSettingsActivity.class));
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.groups_menu, menu);
		return true;
	}

	@Override
	protected final void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String action = intent.getAction();
		if (Intent.ACTION_SEARCH.equals(action)) {
			searchQuery = intent.getStringExtra(SearchManager.QUERY);
			page = 1;
			loadPage(page, false);
		}
	}

	@Override
	public final boolean onPrepareOptionsMenu(Menu menu) {
		// Refresh and show-online follow this screen's offline flag, while the global offline
		// state chooses between the work offline and work online items.
		if (offline) {
			menu.findItem(R.id.refresh).setVisible(false);
			menu.findItem(R.id.show_online).setVisible(true);
		} else {
			menu.findItem(R.id.refresh).setVisible(true);
			menu.findItem(R.id.show_online).setVisible(false);
		}
		menu.findItem(R.id.selected_only).setVisible(false);
		// The work offline and work online items are mutually exclusive, chosen by AppHelper.offline.
		if (AppHelper.offline) {
			menu.findItem(R.id.work_offline).setVisible(false);
			menu.findItem(R.id.work_online).setVisible(true);
		} else {
			menu.findItem(R.id.work_offline).setVisible(true);
			menu.findItem(R.id.work_online).setVisible(false);
		}
		return true;
	}

	/**
	 * Order of sources: the cache, unless this is a refresh, which evicts the cached group pages
	 * instead; then nothing from the cache while AppHelper.offline is set; then local storage in
	 * offline mode; otherwise a background load.
	 */
	@Override
	public final void loadPage(int page, final boolean isRefresh) {
		this.page = page;
		
		PageInfo paging = new PageInfo(page, 20);
		PagedResult result = null;
		if (!isRefresh) {
			// The cache key combines offline mode, the search query and the paging.
			result = (PagedResult) ApiClient.fetch(AppHelper.groupsKey(offline, searchQuery, paging));	
		} else {
			ApiClient.evict(new Object[]{TimedValue.GROUPS});
		}
		
		// While AppHelper.offline is set the cache result is discarded.
		if (AppHelper.offline) {
			result = null;
		}
		if (result == null) {
			if (offline) {
				Exception exception = null;
				try {
					result = groupService.getLocalGroups(SWNApplication.getContext(), paging, searchQuery, null);
				} catch (Exception e) {
					exception = e;
				}

				// Any failure or empty local page switches to online mode and reloads the same
				// page; the nested call cannot come back here because offline is now false.
				if (result == null || result.getItems().size() == 0 || exception != null) {
					offline = false;
					loadPage(page, isRefresh);
				} else {
					// Local results are cached under the same key as online ones so the next fetch
					// hits. Local groups come from synchronized mobile groups, so the sync reminder
					// applies.
					syncEnabled = true;
					ApiClient.put(AppHelper.groupsKey(offline, searchQuery, paging), result);
					applyPage(result);
				}

				view.findViewById(R.id.show_all_button).setVisibility(
						offline ? View.VISIBLE : View.GONE);

			} else if (!AppHelper.offline) { // online
				// Page 1 shows a full-screen loading indicator, and later pages a spinner in the
				// list footer.
				if (paging.getPageNumber() == 1) {
					view.showLoading(getResources().getString(R.string.loading_groups));
				} else {
					adapter.startFooterLoading();
				}
				getResources().getString(R.string.loading_groups);
				WorkerThread.getInstance(new LoadTask(this, paging, 3)).start();
			}
		} else {
			applyPage(result);
		}
	}

	@Override
	public final void openSynchronization() {
		startActivityForResult(new Intent(this, SynchronizationActivity.class), 1);
	}

	@Override
	public final void onGroupSelected(int position) {
		// A position past the loaded rows is the footer, so it asks for the next page instead of
		// opening a group.
		if (position < groups.size()) {
			Item group = (Item) groups.get(position);
			long id = group.getId();
			String name = group.getName();
			startActivity(new Intent(this, ContactsListActivity.class).putExtra("GROUP_ID", id)
					.putExtra("GROUP_NAME", name));
		} else if (!loadingMore) {
			loadingMore = true;
			loadPage(++page, false);
		}
	}

	@Override
	public final void onScrolledTo(long position) {
		// past the loaded groups: fetch the next page; loadingMore keeps repeated scrolls from
		// requesting several pages
		if (position >= groups.size() && !loadingMore) {
			loadingMore = true;
			loadPage(++page, false);
		}
	}

	@Override
	protected final void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Returning from the started activity reloads page 1 as a refresh, so cached group pages
		// are evicted first.
		loadPage(1, true);
	}

	@Override
	public final void onBackPressed() {
		super.onBackPressed();
		// The global offline flag is cleared after this screen handles Back.
		AppHelper.offline = false;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setTitle("Groups");
		groups = new Vector();
		filteredGroups = new Vector();
		allGroups = new Vector();
		view = new GroupsListView(activity);

		adapter = new MultiListAdapter(this, 2);
		view.setListAdapter(adapter);
		view.setController(this);
		setContentView(view);
		offline = true;// Default to offline mode

		Intent intent = getIntent();
		justLoggedIn = intent.getBooleanExtra("JUST_LOGGED_IN", false);
		intent.getBooleanExtra("MAIN_SCREEN", false);

		groupService = serviceFactory.createSyncService();
		syncTracker = serviceFactory.createSettingsService();
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back during a search returns to the unfiltered list and consumes the key; every other
		// key clears the search box and toast before default handling.
		if ((searchQuery != null) && event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			searchQuery = null;
			page = 1;
			loadPage(page, false);
			return true;
		}
		view.clearSearch();
		view.cancelToast();
		return super.onKeyDown(keyCode, event);
	}
	
	
	@Override
	public final boolean onKeyUp(final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {

			view.showMenu(offline);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		return view.handleMenuItem(item.getItemId());
	}

	@Override
	protected final void onResume() {
		super.onResume();

		if(page == 0) {
			loadPage(++page, false);
		} 

		if (!AppHelper.offline) {
			
			Subscription info = syncTracker.loadSettings(SWNApplication.getContext());
			// No recorded sync (timestamp 0) shows none.
			if (info.getLastSync() >= 0 ) {
				Date lastSync = new Date(info.getLastSync());
				Date expirationDate = (Date) lastSync.clone();
				expirationDate.setHours(lastSync.getHours() + info.getSyncExpirationHours());
				boolean expiredFlag = expirationDate.compareTo(new Date()) < 0;
				String.valueOf(expiredFlag);
	
				view.showLastSync(new TimestampZone(info.getLastSync(), TimeZone.getDefault()), expiredFlag);
			} else {
				view.showLastSync(null, true);
			}
		}		
	}
}
