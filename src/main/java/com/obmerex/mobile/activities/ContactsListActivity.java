/*
 * Shows the contacts of one group as a paged list of twenty rows per page, with an in-memory name
 * filter and a system search entry point. onResume requests page one, and loadPage either reads
 * the page from the local store while reloadPending is set or starts a LoadTask through
 * WorkerThread. A local result goes to onPageLoaded, which appends each page to both contacts and
 * allContacts and, until the last page, requests the next one at once. filterContacts and
 * showAllContacts swap the adapter's rows between filteredContacts and allContacts without
 * fetching anything.
 */
package com.obmerex.mobile.activities;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.session.AppHelper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.obmerex.assurancenm.R;
import com.obmerex.mobile.SWNApplication;

import app.presenters.ContactsListListener;
import app.model.Addressable;
import app.model.Batch;
import app.model.PageInfo;
import app.model.PagedResult;
import app.service.SyncService;
import app.views.ActivityView;
import app.views.ContactsSearchView;
import app.cache.WorkerThread;

import java.util.Hashtable;
import java.util.Vector;

public class ContactsListActivity extends BaseActivity implements ContactsListListener {
    /**
     * A null result is ignored. On page one, an empty result during a search shows the toast,
     * drops the search and empties the list; any other first page resets both backing vectors.
     * Later pages are appended, and a page that is not the last advances pageNumber and requests
     * the next, so pages 1, 2, 3 and so on chain until isLastPage is true.
     */
    protected final void onPageLoaded(PagedResult result) {
        if (result==null) return;       
        if (result.getPaging().getPageNumber()==1){            
            if(searchParams!=null && result.getItems().size()==0){
                listView.showToast();
                listView.hideLoading();
                searchParams = null;  
                adapter.clearItems();
                adapter.setFooterShown(false);
                adapter.notifyDataSetChanged();
                return;
            }
            else{
                // Clearing on page one keeps a fresh load or a new search from appending onto the
                // rows of the previous one.
                contacts.clear();
                allContacts.clear();
            }
        }
        

        // Both branches append the items and hide the footer; only the last page hides the full
        // loading view, and only a page that is not the last requests another.
        boolean isLastPage = result.isLastPage();
        if (isLastPage){
            listView.hideLoading();
            for (Batch item: (Vector<Batch>) result.getItems()) {
                contacts.add(item);
                allContacts.add(item);
            }
            adapter.setFooterShown(false);
            adapter.notifyDataSetChanged();
            // Clearing loadingMore lets onItemClick and onScrollEnd request a page again.
            loadingMore = false;
        } else {
            for (Batch item: (Vector<Batch>) result.getItems()) {
                contacts.add(item);
                allContacts.add(item);
            }
            adapter.setFooterShown(false);
            adapter.notifyDataSetChanged();
            loadingMore = false;
            // Because every page that is not the last requests the next one here, the whole group
            // loads without the user scrolling.
            ++pageNumber;
            loadPage(pageNumber, false);
        }
    }
	
	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(listView.getRefreshMenu(), menu);
	    return true;
	}
	@Override
	protected final void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
	          String query = intent.getStringExtra(SearchManager.QUERY);
	          // searchParams lets onPageLoaded tell an empty search result from an empty group on
	          // page one.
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
        // While reloadPending is set, the page is read synchronously from the local store. A null
        // or empty result, or any exception, clears the flag and calls loadPage again, which then
        // takes the worker path; the recursion goes only one level deep because the flag is
        // already false.
        if (reloadPending){
        	  PagedResult result = null;
        	  Exception e=null;
        	try {
            result = this.contactService.getLocalBriefRecipients(this.groupId, SWNApplication.getSession(), paging, null, null);
        	}
        	catch(Exception ex){e=ex;}
        	
        	if(result==null || result.getItems().size()==0 || e!=null){
        		reloadPending=false;
        		loadPage(pageNumber,clear);
        	}else{
           		 onPageLoaded(result);
            }
        }
        else{
       
        // Page one shows the full loading message, while later pages show loading only in the list
        // footer and leave the current rows visible.
        if (paging.getPageNumber()==1){        	
        	listView.showLoading(getResources().getString(R.string.loading_contacts));
        }else{
        	(adapter).startFooterLoading();
        }
       
        final String message = getResources().getString(R.string.loading_contacts);
        // The task receives this activity and the paging, and WorkerThread starts it.
        final LoadTask task = new LoadTask(this, paging, 1);
        WorkerThread.getInstance(task).start();}
    }
    @Override
    public final void onItemClick(long position) { 
        // A position inside contacts opens the details of that contact's id. A position past the
        // end is the footer row, which requests the next page.
        if (position < contacts.size()) {
            long id = ((Batch)contacts.get((int)position)).getId();
            Intent intent = new Intent(this, ContactDetailsActivity.class).putExtra("CONTACT_ID", id);
            startActivity(intent);
        } else {
        	// When AppHelper.offline is set the next page is read from the local store again first.
        	if(AppHelper.offline){
        		reloadPending=true;	
        	}
            // loadingMore keeps a second tap during a load from skipping a page.
            if (!loadingMore) {
                loadingMore = true;
                ++pageNumber;
                loadPage(pageNumber, false);
            }
        }
    }
    @Override
    public final void onScrollEnd(long position) {
        // Like onItemClick, scrolling checks loadingMore, so repeated scroll-end events while a
        // page loads advance pageNumber once.
        if (position >= contacts.size() && !loadingMore) {//End Scrolling
        	if(AppHelper.offline){
        	   reloadPending=true;
            }
        	loadingMore = true;
        	++pageNumber;
            loadPage(pageNumber, false);
        }
    }

    /**
     * Set when a next page is requested; cleared in onPageLoaded.
     */
    private boolean loadingMore;
    private MultiListAdapter adapter;
    private int pageNumber;
    private String groupName;
    long groupId;
    /**
     * contacts and allContacts receive the same items in onPageLoaded; filteredContacts holds the
     * matches of the latest filterContacts call.
     */
    Vector contacts;
    Vector filteredContacts;
    Vector allContacts;
    Hashtable searchParams = null;
    int searchLength = 0;
    /**
     * Set in onCreate, and in offline mode whenever the next page is requested; cleared when the
     * local store yields nothing.
     */
    boolean reloadPending;
    
    SyncService contactService;
    ContactsSearchView listView;

    @Override
    protected final ActivityView getView() {
        return listView;
    }
	@Override
	public final void showAllContacts(){
		listView.cancelToast();
		searchParams = null;
		if(adapter==null){
	    adapter = new MultiListAdapter(this, allContacts);
	    listView.setListAdapter(adapter);
		}else
		{
			adapter.clearItems();
			adapter.appendItems(allContacts);
	        adapter.setFooterShown(false);
	        adapter.notifyDataSetChanged();
		}
	}
	@Override
	public final void filterContacts(String query){
		searchParams = new Hashtable();
  		searchParams.put("FullName", query);
		searchLength=query.length();
		filteredContacts.clear();
		 for(int i=0;i<allContacts.size();i++){								
			 Addressable contact = (Batch)allContacts.get(i);							
			 String strToDisplay = contact.getFirstName()+" "+contact.getLastName();
			 if(searchLength>strToDisplay.length())
				{
				 continue;
				}
			// The variants together match when the query appears in the text as written, in lower case or
			// in upper case, or when the lower- or upper-cased query appears; mixed-case queries like
			// "Jo" match only literally.
			boolean matches = (strToDisplay.toLowerCase().startsWith(query) || strToDisplay.toLowerCase().endsWith(query)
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
				|| strToDisplay.contains(query)
				|| strToDisplay.endsWith(query)
				|| strToDisplay.startsWith(query)
				);
			if(matches){
				filteredContacts.add(contact);
			} 
		}
		 // With no matches the list is emptied and the toast shown, but allContacts keeps its
		 // rows, so showAllContacts can restore them.
		 if(filteredContacts.size()>0){
			if(adapter==null){
		    adapter = new MultiListAdapter(this, filteredContacts);
		    listView.setListAdapter(adapter);
		}else
		{
			adapter.clearItems();
			adapter.appendItems(filteredContacts);
			adapter.setFooterShown(false);
		    adapter.notifyDataSetChanged();
		}}else{
			adapter.clearItems();
	        adapter.setFooterShown(false);
    	    adapter.notifyDataSetChanged();
    	    listView.showToast();
		}
	}
    /** Called when the activity is first created. */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        // GROUP_ID and GROUP_NAME must be present in the launching intent's extras.
        this.groupId = i.getExtras().getLong("GROUP_ID");
        this.groupName = i.getExtras().getString("GROUP_NAME");
        
        contactService = serviceFactory.createSyncService();       
        setTitle(groupName + " - Address Book");       
        listView = new ContactsSearchView(activity);
        contacts = new Vector();
        filteredContacts = new Vector();
        allContacts = new Vector();
        
        // The adapter starts empty; rows arrive later through onPageLoaded.
        adapter = new MultiListAdapter(this, 1);
        listView.setPresenter(this);        
        listView.setListAdapter(adapter);
        setContentView(listView);
        // reloadPending makes the first load try the local store, and pageNumber 0 marks that
        // nothing has been requested yet, which onResume checks.
        reloadPending=true;
        pageNumber=0;
        }
    @Override
    protected final void onResume() {
        super.onResume();
        // Only the first resume starts loading. On later resumes pageNumber is at least 1, so the
        // rows already loaded are kept.
        if (pageNumber==0) {
        	pageNumber=pageNumber + 1;
        	loadPage(pageNumber, false);
        }
    }
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event){
    	// Every key press clears the search box and hides the toast before the normal key handling
    	// runs.
    	listView.clearSearch();
    	listView.cancelToast();    	
    	return super.onKeyDown(keyCode, event);
    }
    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event){
    	 // The menu key opens the view's refresh menu and consumes the event.
    	 if(keyCode == KeyEvent.KEYCODE_MENU){
    		 listView.showRefreshMenu();    		 
    		 return true;
    	 }
    	 return super.onKeyUp(keyCode, event);    	
    }
    @Override
	public final boolean onOptionsItemSelected(MenuItem item) {  
		// Menu handling is passed to the view, and returning true marks every item as handled.
		listView.handleMenuItem(item.getItemId());
		return true;
	}
	@Override
	public final boolean onPrepareOptionsMenu(Menu menu) {
		listView.updateMenu(menu);
		return true;
	}
}
