/*
 * Task form screen that shows a task's priority, location, tags and associated incident and sends
 * each picker button to a NewTaskListener presenter. A check box controls whether the fields
 * section is shown. When the constructor hides that box, the done button takes the next label and
 * done always reports true. showTask fills the labels from a Conversation, and showPriorityDialog
 * lists the priority names to pick from.
 */
package app.views;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmerex.assurancenm.R;
import com.obmerex.mobile.activities.BaseActivity;

import app.model.Conversation;
import app.presenters.NewTaskListener;
import app.presenters.Presenter;

public final class TaskFormView extends ActivityView implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    NewTaskListener presenter;

    public TaskFormView(BaseActivity activity, boolean showIMScheckBox) {
        super(activity);

        // create interface
        this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        //inflate main view
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // add view to parent
        if (inflater != null)
            inflater.inflate(R.layout.ims_new_task, this);
        
        CheckBox imsEnabled=(CheckBox)findViewById(R.id.ims_enabled);
        // GONE rather than INVISIBLE, so the hidden box takes no space and onDone treats it as
        // checked.
        imsEnabled.setVisibility(showIMScheckBox?View.VISIBLE:View.GONE);
        if(!showIMScheckBox)
        {
        	((Button)findViewById(R.id.done_button)).setText(R.string.next);
        }
        // listeners
        imsEnabled.setOnCheckedChangeListener(this);
        this.findViewById(R.id.location_button).setOnClickListener(this);
        this.findViewById(R.id.tags_button).setOnClickListener(this);
        this.findViewById(R.id.associate_button).setOnClickListener(this);
        this.findViewById(R.id.priority_button).setOnClickListener(this);
        this.findViewById(R.id.done_button).setOnClickListener(this);
        
    }

    public final void setPresenter(Presenter presenter) {
        this.presenter = (NewTaskListener) presenter;
    }

    public final void showTask(Conversation task) {
    	CheckBox imsEnabled=(CheckBox)findViewById(R.id.ims_enabled);
    	// A task that already has an id forces the box on, which also fires onCheckedChanged; the
    	// fields are then shown for a saved task or for a checked box.
    	if(task.getId()!=null && !imsEnabled.isChecked())
    	{
    		imsEnabled.setChecked(true);
    	}
    	findViewById(R.id.fields).setVisibility(task.getId()!=null || imsEnabled.isChecked()?View.VISIBLE:View.GONE);
    	if(task.getPriority() !=null)
    	{
	        ((TextView)findViewById(R.id.priority)).setText(task.getPriority().getName());
	        if(task.getPriority().getColor()==null)
	        {
	        	findViewById(R.id.color_container).setVisibility(View.GONE);;
	        }
	        else
	        {
		        findViewById(R.id.color_container).setVisibility(View.VISIBLE);
		        
		        // The stored colour has no leading hash, so "FF8800" becomes "#FF8800";
		        // Color.parseColor throws IllegalArgumentException for text it cannot parse.
		        String colorString="#"+task.getPriority().getColor();
		        ColorDrawable color= new ColorDrawable(Color.parseColor(colorString));
		        findViewById(R.id.color_container).setVisibility(View.VISIBLE);
		        findViewById(R.id.color_indicator).setBackgroundDrawable(color);
	        }
    	}
    	else
    	{
    		 // Without a priority, the colour swatch is hidden and the label shows the choose
    		 // prompt.
    		 findViewById(R.id.color_container).setVisibility(View.GONE);
             ((TextView)findViewById(R.id.priority)).setText(getResources().getString(R.string.choose));
    	}
    	// A location object whose id is null counts as no location.
    	if(task.getLocation() != null && task.getLocation().getId() != null){
    		((TextView) this.findViewById(R.id.location)).setText(task.getLocation().getName());
    	}
    	else{
    		((TextView) this.findViewById(R.id.location)).setText(this.activity.getText(R.string.no_location));
    		
    	}
    	TextView tagView= (TextView)findViewById(R.id.tags);
    	String tagString=this.activity.getText(R.string.choose).toString();
    	// Names are joined with ", " in label order, so labels Red and Blue give "Red, Blue"; a
    	// null or empty label list keeps the choose prompt.
    	if(task.getLabels()!= null && task.getLabelCount()>0)
    	{
            tagString="";
	    	for(long cursor=0;cursor<task.getLabelCount();cursor++)
	    	{
	    		tagString+=(tagString.equals("")?"":", ")+task.getLabel(cursor).getName();
	    	}        		    	
    	}    	
    	tagView.setText(tagString);
    	// The incident name is shown only when an incident id is set; otherwise the default
    	// incident text is shown.
    	if(task.getIncidentId()!=null)
    	{
    		((TextView) this.findViewById(R.id.associate_with)).setText(task.getIncidentName());
    	}
    	else
    	{
    		((TextView) this.findViewById(R.id.associate_with)).setText(getResources().getString(R.string.default_incident));
    	}
    }

    public final void showPriorityDialog(String[] values) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);

        builder.setTitle("Choose priority");
        builder.setItems(values, new DialogActionListener(this, 2));
        builder.show();
    }
    
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    	// Only changes visibility; the check state is read again when done is pressed.
    	findViewById(R.id.fields).setVisibility(isChecked?View.VISIBLE:View.GONE);
	}

    public final void onClick(View view) {
		switch (view.getId()) {
		
		case R.id.location_button: {
			
			this.presenter.onLocationsClick();
			break;
		}
		case R.id.tags_button: {
			
			this.presenter.onTagsClick();
			break;
		}
		case R.id.associate_button: {
			
			this.presenter.onAssociateClick();
			break;
		}
		case R.id.priority_button: {
			
			this.presenter.onPriorityClick();
			break;
		}
		case R.id.done_button: {
			CheckBox imsEnabled=(CheckBox)findViewById(R.id.ims_enabled);
			// Reports true when the box is checked or hidden, and false only when it is visible
			// and unchecked.
			this.presenter.onDone(imsEnabled.isChecked() || imsEnabled.getVisibility() == View.GONE);
			break;
		}
		// no default case
		}
	
	}
}
