package app.views;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obmerex.assurancenm.R;
import com.obmerex.mobile.activities.BaseActivity;

import app.presenters.GroupsListListener;
import app.presenters.Presenter;
import app.cache.TimestampZone;

import java.text.DateFormat;
import java.util.Date;

/**
 * The <code>GroupsListView</code> class displays groups in a list and allows
 * the user to choose which, if any, group they would like to select. It also
 * allows the user to refresh the list of groups from the backend system.
 * 
 */

public final class GroupsListView extends ActivityView implements AdapterView.OnItemClickListener,
        AdapterView.OnItemSelectedListener, View.OnClickListener
{

    ListView groupsList;

    TextView syncDateLabel;

    EditText searchBar;

    GroupsListListener presenter;

    Toast toast;

    /**
     * Standard constructor for Android views.
     * 
     * @param context a reference to the parent activity.
     */
    @SuppressLint("ShowToast")
    public GroupsListView(BaseActivity context)
    {
        super(context);

        this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (li != null)
        	li.inflate(R.layout.groups_list, this);

        groupsList = (ListView)this.findViewById(R.id.groups_list);
        groupsList.setOnItemClickListener(this);
        groupsList.setOnItemSelectedListener(this);
        

        ImageButton syncBtn = (ImageButton)this.findViewById(R.id.sync_button);
        syncBtn.setOnClickListener(this);

        this.syncDateLabel = (TextView)this.findViewById(R.id.sync_date_label);

        searchBar = (EditText) findViewById(R.id.edt_searchbar);
        
        toast = Toast.makeText(context, "No Groups Found", Toast.LENGTH_SHORT);
        
        searchBar.addTextChangedListener(new
    			ResponseTextWatcher(this));
        
        View showAll = this.findViewById(R.id.show_all_button);
        showAll.setOnClickListener(new ShowAllClickListener(this, context));
        
    }
    
    public final void cancelToast() {
		toast.cancel();
	}

    public final void clearSearch() {
        searchBar.setText("");
    }

    /**
     * Refresh and show-all are blocked while the offline flag is set; choosing offline sets the
     * flag, logout clears it. Always returns false.
     */
    public final Boolean handleMenuItem(int itemId) {

        switch (itemId)
        {
            case R.id.refresh:
                if (!android.support.v4.media.session.AppHelper.offline) {
                	groupsList.setSelection(0);
                	presenter.loadPage(1, true);
                } else {
                	showConfirmDialog(activity.getResources().getString(R.string.work_offline_message));
                }
                break;
            case R.id.show_online:
            	if (!android.support.v4.media.session.AppHelper.offline) {
                	groupsList.setSelection(0);
                	presenter.onRefresh();
                } else {
                	showConfirmDialog(activity.getResources().getString(R.string.work_offline_message));
                }
                break;
            case R.id.settings:
                presenter.openSettings();
                break;
            case R.id.work_offline:
            	android.support.v4.media.session.AppHelper.offline = true;
            	presenter.closeScreen();
                break;
            case R.id.work_online:
            	showConfirmDialog(activity.getResources().getString(R.string.online_message));
                break;
            case R.id.logout:
            	android.support.v4.media.session.AppHelper.offline = false;
                presenter.returnToLogin();
                break;
        }
        return false;
    }

    /**
     * Sets the List adapter used by the view.
     * 
     * @param adapter constructed list adapter
     */
    public final void setListAdapter(ListAdapter adapter)
    {
        this.groupsList.setAdapter(adapter);
    }

    public final void setController(Presenter controller){
        this.presenter = (GroupsListListener)controller;
    }

    /**
     * Shows the last sync date to the user.
     * 
     * @param lastSync <code>Timestamp</code> encoding the last sync date
     */
    public final void showLastSync(TimestampZone lastSync, boolean highlight)
    {
    	if (highlight) {
    		this.syncDateLabel.setTextColor(Color.RED);
    	} else {
    		this.syncDateLabel.setTextColor(this.getResources().getColor(R.color.label_color));
    	}
        if (lastSync != null) {
        	// Shown as short time then short date, both from the same millisecond value.
        	this.syncDateLabel.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(lastSync.getMillis())) + " " + DateFormat.getDateInstance(DateFormat.SHORT).format(new Date(lastSync.getMillis())));
        } else {
        	// With no sync time, the label reverts to the normal colour even when highlight was
        	// requested.
        	this.syncDateLabel.setText("None");
        	this.syncDateLabel.setTextColor(this.getResources().getColor(R.color.label_color));
        }
    }

    /**
     * The menu labels must match the strings tested in DialogClickListener kind 1; the third entry
     * depends on the offline flag.
     */
    public final void showMenu(boolean filtered)
    {
        CharSequence[] items;
        if (filtered) {
        	// A filtered list offers Show All Groups in place of Refresh.
        	items = new CharSequence[]{"Show All Groups", "Settings", android.support.v4.media.session.AppHelper.offline ? "Work online" : "Work offline", "Logout"};
        } else {
        	items = new CharSequence[]{"Refresh", "Settings", android.support.v4.media.session.AppHelper.offline ? "Work online" : "Work offline", "Logout"};
        }

        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.menu_title));
        // The item array itself is handed to the listener so the tapped index can be resolved to
        // its label.
        builder.setItems(items, new DialogClickListener(this, items, 1));
        AlertDialog alert = builder.create();
        alert.show();
    }

    public final void showConnectionError() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		
		builder.setMessage(activity.getResources().getString(R.string.connection_failed))
				.setPositiveButton("OK", new DialogDismissListener(0))
		       ;
		AlertDialog alert = builder.create();alert.show();
	}
    
    /**
     * Shows a Yes/No dialog with the given message.
     */
    public final void showConfirmDialog(String message) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		
		builder.setMessage(message)
				.setPositiveButton("Yes", new DialogClickListener(this, message, 0))
		       .setNegativeButton("No", new DialogDismissListener(1))
		       ;

		AlertDialog alert = builder.create();
		alert.show();
    }
 
    public final void showToast() {
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
     * Method to handle click events on the 'Refresh groups' button.
     * 
     * @param v the information about the view on which the click occurred.
     */
    public final void onClick(View v)
    {
        // Refresh all groups
    	
        if (v.getId() == R.id.sync_button)
        {
        	// While working offline a sync tap asks to go online and the presenter is not
        	// called.
        	if (android.support.v4.media.session.AppHelper.offline) {
        		this.showConfirmDialog(activity.getResources().getString(R.string.work_offline_message));
        	} else {
        		presenter.openSynchronization();
        	}
          
        }
    }

    /**
     * Method to handle item clicks.
     * 
     * @param parent <code>AdapterView</code> that displays the items
     * @param v the view of the item that was clicked
     * @param position the position of the item that was clicked
     * @param id row id of the item clicked
     */
    public final void onItemClick(AdapterView<?> parent, View v, int position, long id)
    {
    	ConnectivityManager conManager = (ConnectivityManager)this.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
        
        // Opening a group requires a connected network unless working offline (AppHelper.offline), where the
        // local copy is read; otherwise the connection error is shown.
        if (networkInfo != null && networkInfo.isConnected() || android.support.v4.media.session.AppHelper.offline) {
        
	            this.presenter.onGroupSelected(position);
	        
        } else {
        	showConnectionError();
        }
    }

    /**
     * Method to handle item selects.
     * 
     * @param parent <code>AdapterView</code> that displays the items
     * @param v the view of the item that was clicked
     * @param position the position of the item that was clicked
     * @param id row id of the item clicked
     */
    public final void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        this.presenter.onScrolledTo(position);
    }

    public final void onNothingSelected(AdapterView<?> parent) {
    }

}
