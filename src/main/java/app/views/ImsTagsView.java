/*
 * Builds a screen from the ims_tags layout with a recipient list and a done button, and sends list
 * taps, menu choices and dialogs to a TagsController supplied through setController. Each tapped
 * row goes to the controller to be toggled. The menu either opens a dialog asking for a new
 * location name or asks the controller to reload tags. Dialog buttons go to small listener objects
 * that receive this view plus a kind number selecting their behaviour.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.presenters.TagsController;
import app.presenters.Presenter;
import app.model.ResolvedRecipient;
import com.obmerex.assurancenm.R;
import com.obmerex.mobile.activities.BaseActivity;

/**
 * Screen listing resolved recipients; a row tap goes to the TagsController, so setController
 * must be called before any item is clicked or a menu item is handled.
 */
public final class ImsTagsView extends ActivityView
		implements AdapterView.OnItemClickListener
{
	TagsController controller;
	ListView list;

	public ImsTagsView(BaseActivity activity)
	{
		super(activity);
		
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// If the inflater service is missing, nothing is inflated and the findViewById lookups
		// below return null.
		if(inflater != null)
		{
			inflater.inflate(R.layout.ims_tags, this);
		}
		
		list = (ListView) findViewById(R.id.list);
		list.setOnItemClickListener(this);
		
		Button doneButton = (Button) findViewById(R.id.done_button);
		doneButton.setOnClickListener(new ViewClickListener(this, 1));
	}
	
	final void showNewLocationDialog()
	{
		Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		LinearLayout ll = new LinearLayout(activity);
		ll.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lp =
				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ll.setLayoutParams(lp);
		// The minimum size is a share of the screen, with integer division done first: a 1920 by
		// 1080 display gives 1920/100*20 = 380 pixels high and 1080/100*80 = 800 wide.
		ll.setMinimumHeight((display.getHeight() / 100) * 20);
		ll.setMinimumWidth((display.getWidth() / 100) * 80);
		ll.setGravity(Gravity.CENTER_VERTICAL);
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		
		EditText input = new EditText(activity);
		lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(10, 10, 10, 10);
		input.setLayoutParams(lp);
		input.setSingleLine();
		// Kind 1 makes FocusKeyboardListener read the activity through this view as an ImsTagsView
		// and force the keyboard up on focus.
		input.setOnFocusChangeListener(new FocusKeyboardListener(this, 1));
		ll.addView(input);
		
		dialog.setView(ll);
		dialog.setTitle("New Location");
		dialog.setPositiveButton("OK", new ActionDialogListener(this, input, 2));
		dialog.setNegativeButton("Cancel", new DialogClickListener(this, input, 4));
		dialog.show();
	}
	
	public final Boolean handleMenuItem(int item)
	{
		if(item == R.id.new_location)
		{
			showNewLocationDialog();
		}
		else if(item == R.id.refresh)
		{
			// A refresh before setController throws NullPointerException here.
			controller.loadTags(true);
		}
		
		// Always returns false, whichever item is chosen, including ids it does not recognise.
		return false;
	}

	public final void setListAdapter(ListAdapter adapter)
	{
		list.setAdapter(adapter);
	}

	public final void setController(Presenter controller)
	{
		// Throws ClassCastException if the presenter is not a TagsController.
		this.controller = (TagsController) controller;
	}

	public final void showMenu()
	{
		// The which index the ChoiceDialogListener receives is the position in this array: 0 for
		// Add New, 1 for Refresh.
		CharSequence[] items = {"Add New...", "Refresh"};

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		String menu_title = activity.getString(R.string.menu_title);
		builder.setTitle(menu_title);
		builder.setItems(items, new ChoiceDialogListener(this, 0));
		AlertDialog alert = builder.create();
		alert.show();
	}

	public final void showMessage(CharSequence message)
	{
		AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
		dlg.setMessage(message);
		String app_title = activity.getString(R.string.app_title);
		dlg.setTitle(app_title);
		dlg.setPositiveButton("OK", new ChoiceDialogListener(this, 1));
		dlg.setNegativeButton("Cancel", new DialogActionListener2(this, 3));
		dlg.show();
	}
	        
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// The adapter set through setListAdapter must hold ResolvedRecipient items, or this cast
		// throws ClassCastException.
		ResolvedRecipient item = (ResolvedRecipient)parent.getItemAtPosition(position);
		controller.toggleTag(item);
	}
}
