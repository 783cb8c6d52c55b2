/*
 * Location picker screen: a list whose rows are Recipient objects, plus a menu and an options
 * dialog to refresh or to add a location. A tapped row goes straight to the LocationPresenter.
 * Adding a location opens a small dialog with one text box, whose OK and Cancel buttons are
 * handled by listeners built around this view and that box.
 */
package app.views;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obmerex.assurancenm.R;
import com.obmerex.mobile.activities.BaseActivity;

import app.model.Recipient;
import app.presenters.LocationPresenter;
import app.presenters.Presenter;

public final class LocationPickerView extends ActivityView implements AdapterView.OnItemClickListener {

	LocationPresenter presenter;
	
	ListView listView;
	
	public final void setListAdapter(ListAdapter adapter) {
		this.listView.setAdapter(adapter);
	}

	public final void setPresenter(Presenter presenter) {
		this.presenter = (LocationPresenter) presenter;
	}

	public LocationPickerView(BaseActivity activity) {
		super(activity);
		
		//create interface
		this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(inflater != null)
			inflater.inflate(R.layout.ims_locations, this);
		//list
		this.listView = (ListView) this.findViewById(R.id.list);
		this.listView.setOnItemClickListener(this);
	}
	
	public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
		// The adapter must supply Recipient items; any other row type fails the cast.
		Recipient location = (Recipient) adapterView.getItemAtPosition(position);
		
		this.presenter.onLocationSelected(location);
	}
	
	public final void showOptionsMenu() {
		// The listener receives the tapped index: 0 for Add New... and 1 for Refresh.
		String[] items = new String[] {"Add New...", "Refresh"};
		AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);

		builder.setTitle(this.activity.getString(R.string.menu_title));
		builder.setItems(items, new DialogActionListener2(this, 2));
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	public final Boolean onMenuItemSelected(int itemId) {
		if(itemId == R.id.new_location)
			this.showNewLocationDialog();
		else if(itemId == R.id.refresh)
			this.presenter.loadLocations(true);
		
        // Returns false whether or not the id matched.
        return false;
	}
	
	final void showNewLocationDialog() {

		Display display = ((WindowManager) activity.getSystemService(activity.WINDOW_SERVICE)).getDefaultDisplay();

		LinearLayout container = new LinearLayout(this.activity);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		// Each percentage divides by 100 first, as integers: a display 854 pixels tall gives
		// 854/100 = 8, so the minimum height is 160, and a width of 480 gives 4 × 80 = 320.
		container.setMinimumHeight(20 * (display.getHeight()/100));
		container.setMinimumWidth(80 * (display.getWidth()/100));
		container.setGravity(Gravity.CENTER_VERTICAL);

		AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);

		EditText inputBox = new EditText(this.activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(10, 10, 10, 10);
		inputBox.setLayoutParams(params);
		inputBox.setSingleLine();
		inputBox.setOnFocusChangeListener(new KeyboardFocusListener(this, 1));

		container.addView(inputBox);

		builder.setView(container);
		builder.setTitle("New Location");

		builder.setPositiveButton("OK", new DialogClickListener(this, inputBox, 3));
		// Cancel uses ActionDialogListener kind 1, which hides the keyboard for this box and
		// dismisses the dialog without reading the text.
		builder.setNegativeButton("Cancel", new ActionDialogListener(this, inputBox, 1));
		builder.show();
	}

}
