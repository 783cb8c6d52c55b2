/*
 * Lets the user pick a location, or add a new one, and returns the pick to the calling activity.
 * The location list is loaded on every resume, from the ApiClient cache when present or from a
 * background ActivityTask otherwise. updateLocations installs a list into the activity and
 * refreshes the adapter. A selected location goes back as ID and NAME extras with RESULT_OK, which
 * is the shape the detail and new-task screens read under request 1.
 */
package com.obmerex.mobile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.session.AppHelper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.obmerex.assurancenm.R;

import app.util.ApiClient;
import app.cache.WorkerThread;
import app.contacts.Group;
import app.contacts.GroupOwner;
import app.presenters.LocationPresenter;
import app.model.Recipient;
import app.service.ImsMessageService;
import app.views.ActivityView;
import app.views.LocationPickerView;

import java.util.Vector;

public class IMSLocationsActivity extends BaseActivity implements LocationPresenter
{
    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);

        setTitle (R.string.locations);

        view = new LocationPickerView (activity);
        setContentView (view);

        locationService = serviceFactory.createImsService();
        locations = new Vector();

        adapter = new ActivityListAdapter (this);
        view.setListAdapter (adapter);
        view.setPresenter (this);

        Intent intent = getIntent();

        group = new Group();
        // Only the ID extra is read; it identifies the group the picker was opened for.
        group.setGroupId (intent.getStringExtra ("ID"));
    }

    @Override
    public void loadLocations (boolean refresh)
    {
        Vector list;

        // Without a refresh the cached list is used when present; a refresh evicts it first, so
        // the list is always fetched again.
        if (!refresh)
            list = (Vector) ApiClient.getCached (AppHelper.locationsKey());
        else
        {
            ApiClient.evict (AppHelper.locationsKey());
            list = null;
        }

        if (list == null)
        {
            view.showProgress (getText (R.string.loading_locations).toString());
            // On a cache miss, ActivityTask code 2 fetches the locations in the background behind
            // a progress message.
            WorkerThread.getInstance (new ActivityTask (this, 2)).start();
        }
        else
        {
            updateLocations (this, list);
        }
    }

    /**
     * This is static and takes the host activity explicitly. It hides the progress, swaps the
     * host's locations vector, and only then notifies the adapter.
     */
    static void updateLocations (IMSLocationsActivity host, Vector locations)
    {
        host.view.hideProgress();
        host.locations = locations;
        host.adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu)
    {
        MenuInflater inflater = getMenuInflater();

        inflater.inflate (R.menu.ims_locations_menu, menu);
        return true;
    }

    @Override
    public boolean onKeyUp (int keyCode, KeyEvent event)
    {
        // The hardware menu key opens the view's own options menu and consumes the event; all
        // other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU)
        {
            view.showOptionsMenu();
            return true;
        }
        return super.onKeyUp (keyCode, event);
    }

    @Override
    public boolean onPrepareOptionsMenu (Menu menu)
    {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item)
    {
        view.onMenuItemSelected (item.getItemId());
        return true;
    }

    @Override
    public void onAddLocation (String name)
    {
        GroupOwner location = new GroupOwner();

        // The new location gets an id generated locally before the add request is sent by
        // ImsActivityTask code 1.
        location.setOwnerId (AppHelper.newId());
        location.setDisplayName (name);

        view.showProgress (getText (R.string.adding_location));
        WorkerThread.getInstance (new ImsActivityTask (this, location, 1)).start();
    }

    @Override
    public void onLocationSelected (Recipient location)
    {
        // Sends back the chosen location's id and name with RESULT_OK, then closes the picker.
        Intent intent = new Intent();
        intent.putExtra ("ID", location.getId());
        intent.putExtra ("NAME", location.getName());
        setResult (RESULT_OK, intent);
        finish();
    }

    Group group;
    LocationPickerView view;
    Vector locations;
    ImsMessageService locationService;
    ActivityListAdapter adapter;

    @Override
    protected ActivityView getView ()
    {
        return view;
    }

    @Override
    protected void onResume ()
    {
        super.onResume();
        // Called on each resume, so returning to this screen reloads the list; this is served from
        // the cache when it is present.
        loadLocations (false);
    }
}
