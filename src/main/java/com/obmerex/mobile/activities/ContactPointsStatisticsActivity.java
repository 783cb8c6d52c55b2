/*
 * Lists a message's contact points in pages of 20, narrowed by the intent action (voice, text
 * media, a GWB index or a status id) and by a delivery-state filter the user picks. loadPage
 * builds a key from messageId, media types, state filter, GWB index, status id and page. It shows
 * a cached PagedResult at once or starts a LoadTask on a WorkerThread, and onPageLoaded merges the
 * page into points. The fields page and loading are shared by loadPage, onPageLoaded and
 * onListEndReached, so reaching the list end fetches the next page only while no load is running.
 */
package com.obmerex.mobile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.session.AppHelper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.obmerex.assurancenm.R;

import app.util.ApiClient;
import app.cache.WorkerThread;
import app.model.DeliveryState;
import app.model.MessageMedium;
import app.model.PageInfo;
import app.model.PagedResult;
import app.presenters.ContactPointsPresenter;
import app.service.MessageService;
import app.views.ActivityView;
import app.views.ContactPointsStatisticsView;

import java.util.Vector;

public class ContactPointsStatisticsActivity extends BaseActivity implements ContactPointsPresenter {

	MessageService store;
	
	ContactPointsStatisticsView view;
    MultiListAdapter adapter;
    public Vector points;
    Vector pointTypes = null;
    Vector filters = null;
    String messageId = "";

    int page = 1;
    boolean loading = false;
	public static final int STATE_INITIAL = 0;
	Integer gwbIndex = null;

	Integer statusId = null;
    

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(getString(R.string.title_contacts));
		
		view = new ContactPointsStatisticsView(activity);
		setContentView(view);

		store = serviceFactory.createMessageService();
		
		view.setPresenter(this);
		
		Intent intent = getIntent();
		messageId = intent.getExtras().getString("MESSAGE_ID");

		String action = intent.getAction();

		// The state switcher shows for every action except the status one; the GWB case hides it
		// again further below.
		if (action.equals("com.obmerex.mobile.intent.action.SHOW_STATUS_CONTACT_POINTS")) {
			view.findViewById(R.id.state_switcher_layout).setVisibility(View.GONE);
		} else {
			view.findViewById(R.id.state_switcher_layout).setVisibility(View.VISIBLE);
		}


		// These two comparisons ignore case, unlike the others. Voice gives one medium, text gives
		// four, and any other action leaves pointTypes null.
		if (action.equalsIgnoreCase("com.obmerex.mobile.intent.action.SHOW_VOICE_CONTACT_POINTS")) {
			pointTypes = new Vector();
			pointTypes.add(MessageMedium.VOICE);
		} else if (action.equalsIgnoreCase("com.obmerex.mobile.intent.action.SHOW_TEXT_CONTACT_POINTS")) {   
			pointTypes = new Vector();
			pointTypes.add(MessageMedium.EMAIL);
			pointTypes.add(MessageMedium.SMS);
			pointTypes.add(MessageMedium.TEXT);
			pointTypes.add(MessageMedium.PIN);
		} else {
			pointTypes = null;
		}

		if (action.equals("com.obmerex.mobile.intent.action.SHOW_GWB_CONTACT_POINTS")) {
			// Defaults to 0 when the extra is missing; the same holds for STATUS_ID below.
			gwbIndex = intent.getIntExtra("GWB_INDEX", 0);
			view.findViewById(R.id.state_switcher_layout).setVisibility(View.GONE);
		}

		if (action.equals("com.obmerex.mobile.intent.action.SHOW_STATUS_CONTACT_POINTS")) {
			statusId = intent.getIntExtra("STATUS_ID", 0);
		}
		
		points = new Vector();
		adapter = new MultiListAdapter(this, 0);
		view.setListAdapter(adapter);
	}
	
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.contact_points_statistics_menu, menu);
        return true;
    }
    
	@Override
	protected final void onResume() {
		super.onResume();
		// Loads only while the list holds nothing; coming back keeps the pages loaded.
		if (points.isEmpty()) {
			loadPage(page, false);
		}
	}

    final void onPageLoaded(PagedResult page) {
		loading = false;

		// Page 1 replaces the list, so a new filter or refresh does not append to old rows; only
		// an empty first page shows the empty_list view.
		if (page.getPaging().getPageNumber() == 1) {
			points.clear();
			
			if (page.getItems().size() == 0) {
				View layoutEmptyView = view.findViewById(R.id.empty_list);
				if (layoutEmptyView != null)
				   layoutEmptyView.setVisibility(View.VISIBLE);
			}
		}
		
		points.addAll(page.getItems());
		
		// The footer stays visible while more pages remain.
		adapter.setFooterShown(!page.isLastPage());
		adapter.notifyDataSetChanged();
		view.hideProgress();
	}
    
    
	@Override
	public final void onFilterFailed() {
		// Each filter replaces the previous one rather than adding to it, and restarts at page 1,
		// whose arrival clears the old rows.
		filters = new Vector();
		filters.add(DeliveryState.FAILED);		
		page = 1;
		loadPage(page, false);
	}

	@Override 
	public final void onFilterDelivered() {
		filters = new Vector();
		filters.add(DeliveryState.DELIVERED);
		page = 1;
		loadPage(page, false);
	}
	
	@Override
	public final void onFilterPending() {
		filters = new Vector();
		filters.add(DeliveryState.PENDING);
		page = 1;
		loadPage(page, false);
	}

	@Override
	public final void onFilterCleared() {
		filters = null;
		page = 1;
		loadPage(page, false);
	}
	
	@Override
	public final void onListEndReached(long position) {
		// A repeated call before the page arrives does nothing.
		if (position >= points.size() && !loading) {
			// For example, with 40 points loaded and position 40, page goes from 2 to 3 and that
			// page is requested.
			page += 1;
			loadPage(page, false);
		}
	}
	
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        view.handleMenuItem(item.getItemId());
        return true;
    }
    
    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public final void loadPage(int pageNumber, boolean refresh) {
	
		View layoutEmptyView = view.findViewById(R.id.empty_list);
		if (layoutEmptyView != null)
			layoutEmptyView.setVisibility(View.GONE);

		// 20 contact points per page
		this.page = pageNumber;
		// page is updated before the load finishes, so onListEndReached counts on from the
		// requested page.
		PageInfo page = new PageInfo(pageNumber, 20);

		Object[] cacheKey = AppHelper.contactPointsKey(messageId, pointTypes, filters, gwbIndex, statusId, page);

		PagedResult contactPoints = null;

		if (!refresh) {
			contactPoints = (PagedResult)ApiClient.get(cacheKey);
		} else {
			ApiClient.remove(cacheKey);
		}

		if (contactPoints == null) {
			// The first page shows full-screen progress; later pages show loading in the footer,
			// so the existing rows stay visible.
			if (page.getPageNumber() == 1)
				view.showProgress(getResources().getString(R.string.loading_contact_points));
			else
				adapter.startFooterLoading();
			getResources().getString(R.string.loading_contact_points);

			// Stays true until onPageLoaded runs; a cache hit never sets it because onPageLoaded
			// is called at once.
			loading = true;
			WorkerThread.getInstance(new LoadTask(this, page, 0)).start();
		} else {
			onPageLoaded(contactPoints);
		}
    }


	@Override
	protected final ActivityView getView() {
		return view;
	}
	
}
