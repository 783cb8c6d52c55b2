/*
 * Search form with a text filter, three type check boxes and a tags field. The search button joins
 * the checked boxes into one type string and passes it, with the filter text, to the
 * SearchListener presenter; setSelectedTypes reads the same format back with substring tests.
 * Check box and text changes are received but do nothing, so only the search and tags buttons
 * reach the presenter.
 */
package app.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmerex.assurancenm.R;
import com.obmerex.mobile.activities.BaseActivity;

import java.util.Vector;

import app.model.ResolvedRecipient;
import app.presenters.Presenter;
import app.presenters.SearchListener;

public final class SearchFilterView extends ActivityView implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, TextWatcher {

	private SearchListener presenter;

	EditText filterEdit;
	CheckBox eventsCheck;
	CheckBox incidentsCheck;
	CheckBox tasksCheck;

	public final void setPresenter(Presenter presenter) {
		this.presenter = (SearchListener) presenter;
	}

	public final void setSelectedTypes(String selected) {
		// selected must be non-null; a box is checked when its type name occurs anywhere in it, so
		// "MobileEventMobileTask" checks events and tasks and clears incidents.
		this.eventsCheck.setChecked(selected.contains("MobileEvent"));
		this.incidentsCheck.setChecked(selected.contains("MobileIncident"));
		this.tasksCheck.setChecked(selected.contains("MobileTask"));
	}

	public final void showTags(Vector recipients) {
		TextView tagView = (TextView)findViewById(R.id.tags);
		String tagString = this.activity.getText(R.string.choose).toString();
    	// A null or empty list leaves the choose prompt; otherwise the names are joined with ", ",
    	// so A and B give "A, B".
    	if(recipients !=null && recipients.size()>0) { 
    		tagString="";
	    	for(int i = 0; i< recipients.size(); i++) {
	    		// Each element must be a ResolvedRecipient, or the cast throws.
	    		tagString+=(tagString.equals("")?"":", ") + ((ResolvedRecipient) recipients.get(i)).getName();
	    	}        		    	
    	}    	
    	tagView.setText(tagString);
    }

	public SearchFilterView(BaseActivity activity) {
		super(activity);

		// create interface
        this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,	LayoutParams.WRAP_CONTENT));
        
        // inflate main view
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // add view to parent
        if (inflater != null)
            inflater.inflate(R.layout.ims_search, this);
        
        // set listeners to buttons
        this.findViewById(R.id.tags_button).setOnClickListener(this);
        ((ImageButton)this.findViewById(R.id.search_button)).setOnClickListener(this);
        
        // matching types checkboxes
        this.eventsCheck = (CheckBox)this.findViewById(R.id.include_events);
        this.eventsCheck.setOnCheckedChangeListener(this);
        this.incidentsCheck = (CheckBox)this.findViewById(R.id.include_incidents);
        this.incidentsCheck.setOnCheckedChangeListener(this);
        this.tasksCheck = (CheckBox)this.findViewById(R.id.include_tasks);
        this.tasksCheck.setOnCheckedChangeListener(this);
        
        // search filter
    	this.filterEdit = (EditText)this.findViewById(R.id.filter);
        this.filterEdit.addTextChangedListener(this);
	}

	public final void onClick(View view) {
		if (view.getId() == R.id.tags_button)
			this.presenter.onTagsClick();
		
		if (view.getId() == R.id.search_button) {
			// The types are joined in a fixed order with no separator: events and tasks checked
			// gives "MobileEventMobileTask", and with none checked an empty string is still sent.
			String searchIn =  "";
			if (this.eventsCheck.isChecked())
				searchIn =  searchIn + "MobileEvent";
			if (this.incidentsCheck.isChecked())
				searchIn =  searchIn + "MobileIncident";
			if (this.tasksCheck.isChecked())
				searchIn =  searchIn + "MobileTask";
			this.presenter.onSearch(searchIn, this.filterEdit.getText().toString());
		}
	}

	/**
	 * Left empty, so toggling a box has no effect until the search button is pressed.
	 */
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
	}

	public final void afterTextChanged(Editable s) {
		
	}

	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	
	}

	/**
	 * Typing starts no search; the filter text is read only when the search button is pressed.
	 */
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	
	}

	
}
