/*
 * Contact picker screen made of a search box, a contact list, a selected-count label and a done
 * button, which sends user actions to a ContactsLookupListener presenter. Typing is watched by a
 * SearchTextWatcher of kind 1, list clicks and selection changes report positions, and the done
 * button and the menu call the presenter. The presenter sends state back through setSelectedCount,
 * setShowOnlySelected, setListAdapter and the toast methods, and updateMenu builds the menu from
 * that state. setPresenter must run before any user input, because no handler checks for null.
 */
package app.views;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obmerex.assurancenm.R;
import com.obmerex.mobile.activities.BaseActivity;

import app.presenters.ContactsLookupListener;
import app.presenters.Presenter;

public final class ContactsLookupView extends ActivityView implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    ContactsLookupListener presenter;
    EditText searchBar;
    ListView contactsList;
    TextView selectedCountText;
    Toast toast;
    /**
     * The last count the presenter reported; zero disables the Show Selected menu item.
     */
    int selectedCount = 0;
    /**
     * Changed only through setShowOnlySelected; the view never flips it itself, even when Show
     * Selected is chosen.
     */
    private boolean showOnlySelected = false;

    public final void setListAdapter(ListAdapter adapter) {
        this.contactsList.setAdapter(adapter);
    }

    public final void setPresenter(Presenter presenter) {
        this.presenter = (ContactsLookupListener) presenter;
    }

    public ContactsLookupView(BaseActivity activity) {
        super(activity);

        // create interface
        this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        //inflate main view
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // add view to parent
        if (inflater != null)
            inflater.inflate(R.layout.contacts_lookup, this);

        // contact filter box
        this.searchBar = (EditText) this.findViewById(R.id.edt_searchbar);

        // list of contacts
        this.contactsList = (ListView) this.findViewById(R.id.contacts_list);
        this.contactsList.setOnItemClickListener(this);
        this.contactsList.setOnItemSelectedListener(this);

        // selected count label
        this.selectedCountText = (TextView) this.findViewById(R.id.selected_count_textview);

        // done button
        Button doneButton = (Button) this.findViewById(R.id.done_button);
        doneButton.setOnClickListener(this);
        
        // One toast is built here and reused, so showToast and hideToast act on the same instance.
        this.toast = Toast.makeText(activity, "No Contacts Found", Toast.LENGTH_SHORT);
        
        this.searchBar.addTextChangedListener(new SearchTextWatcher(this, 1));
    }

    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        // A selection change, not a tap, reports the highlighted position through onScrollEnd.
        this.presenter.onScrollEnd(position);
    }

    public final void onNothingSelected(AdapterView adapterView) {
    }

    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        this.presenter.onItemClick(position);
    }

    public final void onClick(View view) {
        switch (view.getId()) {
        case R.id.done_button: {
            this.presenter.finishSelection();
            break;
        }
        // no default case
        }
    }

    public final Boolean onMenuItemSelected(int itemId) {
    	
    	switch (itemId) {
    	
    	case R.id.refresh: {
    		// Returns to the first row, then reloads from page 1.
    		this.contactsList.setSelection(0);
    		this.presenter.loadPage(1, true);
    		break;
    	}
    	case R.id.selected_only: {
    		this.presenter.reloadSelection();
    		break;
    	}
        // no default case
    	}
    	
        // Always returns false, whichever item was handled.
        return false;
    }
    
    /** The options menu: Refresh and Show Selected / Show All. */
    public final int getMainMenu() {
        return R.menu.contacts_lookup_menu;
    }

    public final Boolean updateMenu(Menu menu) {
    	
    	// With showOnlySelected false and selectedCount 0, the item reads Show Selected and is
    	// disabled; once the count is 3 it is enabled. While only selected contacts are shown, it
    	// reads Show All and is always enabled.
    	if (this.showOnlySelected) {
    		menu.findItem(R.id.selected_only).setEnabled(true);
    		menu.findItem(R.id.selected_only).setTitle("Show All");
    		menu.findItem(R.id.selected_only).setIcon(R.drawable.ic_menu_allfriends);
    	}
    	else {
    		boolean enabled = this.selectedCount == 0 ? false : true;
    		menu.findItem(R.id.selected_only).setEnabled(enabled);
    		menu.findItem(R.id.selected_only).setTitle("Show Selected");
    		menu.findItem(R.id.selected_only).setIcon(R.drawable.ic_menu_mark);
    	}
    	
    	return true;
    }
    
    public final void clearSearch() {
    	this.searchBar.setText("");
    }

	/**
	 * @return the showOnlySelected
	 */
	public final boolean isShowOnlySelected() {
		return this.showOnlySelected;
	}

	/**
	 * @param showOnlySelected the showOnlySelected to set
	 */
	public final void setShowOnlySelected(boolean showOnlySelected) {
		this.showOnlySelected = showOnlySelected;
	}

	public final void showToast() {
		// The gravity is set to the screen centre again on every show.
		this.toast.setGravity(Gravity.CENTER, 0, 0);
		this.toast.show();
	}

	public final void hideToast() {
		this.toast.cancel();
	}

	/**
	 * @param selectedCount the selectedCount to set
	 */
	public final void setSelectedCount(int selectedCount) {
		this.selectedCount = selectedCount;
        // The field and the label are updated together, so the next updateMenu sees the same count
        // as the screen.
        this.selectedCountText.setText(String.valueOf(selectedCount));
	}
    
}
