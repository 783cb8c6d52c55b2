/*
 * Lists one contact's contact points, chosen by the CONTACT_ID extra, and opens a call, email or
 * SMS screen when an entry is tapped. loadContact tries the ApiClient cache, then the
 * SyncService's local details; only when both give nothing does it show progress and start an
 * ActivityTask on a WorkerThread. A contact found either way goes to showContact, which keeps it,
 * sets the title and refreshes the adapter. Menu selections and the menu key are passed on to the
 * view.
 */
package com.obmerex.mobile.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.session.AppHelper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.obmerex.assurancenm.R;
import com.obmerex.mobile.SWNApplication;

import app.util.ApiClient;
import app.cache.WorkerThread;
import app.model.Announcement;
import app.model.Batch;
import app.model.ContactPointType;
import app.model.Record;
import app.presenters.ContactsPresenter;
import app.service.SyncService;
import app.views.ActivityView;
import app.views.ContactsListView;

public class ContactDetailsActivity extends BaseActivity implements ContactsPresenter {

	SyncService contactRepository;
	private ContactsListView view;
	
	public static final int STATE_INITIAL = 0;

	Batch contact;
	long contactId;
	private ActivityAdapter adapter;
	
    @Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		// Bundle.getLong yields 0 when the key is absent.
		contactId = intent.getExtras().getLong("CONTACT_ID");

		setTitle(getString(R.string.title_contact_details));
		
		contactRepository = serviceFactory.createSyncService();
	
    	view = new ContactsListView(activity);
		adapter = new ActivityAdapter(this);

		view.setPresenter(this);
		view.setListAdapter(adapter);
		setContentView(view);
		
	}
    
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.contact_details_menu, menu);
        return true;
    }
    
	@Override
	protected final void onResume() {
		super.onResume();
		
		// Loads only while no contact is held, so returning to the screen reuses the one already
		// shown.
		if (contact == null) {
			loadContact(false);
		}
	}


    /**
     * Keeping the contact and calling notifyDataSetChanged makes the adapter redraw from the new
     * entries; the progress shown by loadContact is then hidden.
     */
    final void showContact(Batch contact) {
	  
      this.contact = contact;
      
      setTitle(this.contact.getFirstName() + " " + this.contact.getLastName() + " - " + "Contacts Details");
      
      adapter.notifyDataSetChanged();
      
      view.hideProgress();
	}

	@SuppressLint("MissingPermission")
	@Override
	public final void onItemClicked(int index) {

        // index is a position in the held contact's entries, so a contact must already be shown
        // before a click.
        Record contact = this.contact.getEntry(index);

        // ********* Handle voice contact points *****************
        if (contact.getKind() == ContactPointType.VOICE_CONTACT_POINT) {

                Intent intent = new Intent(Intent.ACTION_CALL);
                 intent.setData( Uri.parse( "tel:" + contact.getValue() ) );
                 startActivity(intent);
		 }
       
        // ********* Handle email contact points *****************
        if (contact.getKind() == ContactPointType.EMAIL_CONTACT_POINT) {

        	Intent emailIntent = new Intent(Intent.ACTION_SEND);
            // The email branch casts the entry to Announcement, so email contact points must be of
            // that type.
            emailIntent.putExtra(Intent.EXTRA_EMAIL  , new String[]{ ((Announcement) contact).getAddress() });
            emailIntent.setType("vnd.android.cursor.dir/email");
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		}
        
        // ********* Handle sms contact points *****************
        if (contact.getKind() == ContactPointType.TEXT_MESSAGE_CONTACT_POINT) {

             Intent messageIntent = new Intent( Intent.ACTION_VIEW , Uri.parse("sms:" + contact.getValue()));
             startActivity(messageIntent);
        }
	}


	@Override
	public final void loadContact(boolean refresh) {
		
		Batch contact = null;
		
		Object[] cacheKey = AppHelper.contactKey((int)contactId);
		
		// With refresh, the cached entry is removed instead of read, which leaves contact null and
		// skips the local lookup, forcing the background load.
		if (!refresh)
			contact = (Batch)ApiClient.get(cacheKey);
		else
			ApiClient.remove(cacheKey);

		if (contact == null && !refresh) {
			try {
				// A failure in the local lookup is ignored and leaves contact null.
				contact = contactRepository.getLocalContactDetails(contactId, SWNApplication.getSession());
			} catch (Exception ex) {
				// fall back to loading from the server below
			}
		}

		if (contact == null) {
			view.showProgress(getResources().getString(R.string.loading_contact_details));
			getResources().getString(R.string.loading_contact_details);
		
			WorkerThread.getInstance(new ActivityTask(this, 0)).start();
		} else {
			showContact(contact);
		}
	}

	@Override
	protected final ActivityView getView() {
		return view;
	}
	
    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }
    
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        view.refreshFromMenu(item.getItemId());
        return true;
    }
    
    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key opens the view's refresh menu instead of the default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            view.showRefreshMenu();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

}
