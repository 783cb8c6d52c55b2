/*
 * Lists the "get word back" entries for one group in pages of 20, growing the list as the user
 * scrolls. Each page is taken from the ApiClient cache when present, or else fetched on a worker
 * thread through LoadTask. bindPage merges the page into the shared items vector behind the
 * adapter. The adapter's footer row stays visible while more pages exist. When that footer row
 * becomes visible, onItemVisible requests the next page.
 */
package com.obmerex.mobile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.session.AppHelper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.obmerex.assurancenm.R;

import app.util.ApiClient;
import app.cache.WorkerThread;
import app.contacts.Group;
import app.presenters.GwbListener;
import app.model.TimedValue;
import app.model.PageInfo;
import app.model.PagedResult;
import app.service.ImsMessageService;
import app.views.ActivityView;
import app.views.LocationListView;

import java.util.Vector;

public class IMSGWBActivity extends BaseActivity implements GwbListener
{
    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);

        setTitle (R.string.get_word_back);
        view = new LocationListView (activity);
        view.setPresenter (this);
        setContentView (view);

        service = serviceFactory.createImsService();

        Intent intent = getIntent();
        group = new Group();
        // Both the ID and ALERT_ID extras are kept on the group that keys every cache lookup and
        // eviction.
        group.setGroupId (intent.getStringExtra ("ID"));
        group.setAlertId (intent.getStringExtra ("ALERT_ID"));

        items = new Vector();

        adapter = new MultiListAdapter (this, 3);
        view.setListAdapter (adapter);
        loadPage (page, false);
    }

    @Override
    public void loadPage (int pageNumber, boolean refresh)
    {
        PagedResult list;

        // Each request asks for 20 entries; page 3, for example, asks for the third block of 20.
        PageInfo paging = new PageInfo (pageNumber, 20);

        if (!refresh)
            list = (PagedResult) ApiClient.getCached (AppHelper.getWordBackKey(group, paging));
        else
        {
            // A refresh evicts the entry keyed by the word-back type and the group id, and setting
            // list to null forces a fresh fetch below.
            ApiClient.evict (new Object [] {TimedValue.GET_WORD_BACK, group.getId()});
            list = null;
        }

        if (list == null)
        {
            view.showProgress (getText (R.string.retrieving_data).toString());
            WorkerThread.getInstance (new LoadTask (this, paging, 5)).start();
        }
        else
        {
            bindPage (list);
        }
    }

    void bindPage (PagedResult gwbs)
    {
        view.hideProgress();
        // Page 1 replaces the accumulated items, while any later page is appended to them.
        if (gwbs.getPaging().getPageNumber() == 1)
            items.clear();
        items.addAll (gwbs.getItems());
        // The footer row stays visible only while more pages remain, which is what lets
        // onItemVisible trigger the next load.
        adapter.setFooterShown (!gwbs.isLastPage());
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu)
    {
        MenuInflater inflater = getMenuInflater();

        inflater.inflate (R.menu.contact_points_statistics_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item)
    {
        return view.onMenuItemSelected (item.getItemId());
    }

    @Override
    public boolean onPrepareOptionsMenu (Menu menu)
    {
        return true;
    }

    @Override
    public void onItemVisible (int position)
    {
        // A position at or past the item count is the footer row. For example, with 20 items
        // loaded, position 20 makes page 2 the next page to load.
        if (position >= items.size())
            loadPage (++page, false);
    }

    LocationListView view;
    Group group;
    Vector items;
    private MultiListAdapter adapter;
    /**
     * The page counter starts at 1 and is only advanced by onItemVisible.
     */
    int page = 1;
    public static final int DEFAULT_VALUE = 0;
    ImsMessageService service;

    @Override
    protected ActivityView getView ()
    {
        return view;
    }
}
