package app.views;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obmerex.assurancenm.R;
import com.obmerex.mobile.activities.BaseActivity;

import app.contacts.Address;
import app.presenters.Presenter;
import app.presenters.SenderController;

/**
 * The <code>SenderDetailsView</code> allows the user to input sender details.
 * 
 */
public final class SenderDetailsView extends ActivityView implements View.OnClickListener, View.OnKeyListener
{

    EditText nameEdit;

    EditText phoneEdit;

    EditText emailEdit;

    SenderController controller;

    Address senderInfo;

    /**
     * Standard Constructor for Android views.
     * 
     * @param context a reference to the creating Android activity.
     */
    public SenderDetailsView(BaseActivity context)
    {
        super(context);

        this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (li != null)
            li.inflate(R.layout.sender_details, this);

        Button done = (Button)this.findViewById(R.id.done_button);
        done.setOnClickListener(this);

        nameEdit = (EditText)this.findViewById(R.id.sender_name_edit);
        InputFilter[] filterArray;
        filterArray = new InputFilter[1];
        // Name input is capped at 55 characters and phone input below at 72.
        filterArray[0] = new InputFilter.LengthFilter(55);
        nameEdit.setFilters(filterArray);

        phoneEdit = (EditText)this.findViewById(R.id.phone_edit);
        filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(72);
        phoneEdit.setFilters(filterArray);
        
        emailEdit = (EditText)this.findViewById(R.id.email_edit);
        // Only the email field submits on Enter; the other fields do not listen for keys.
        emailEdit.setOnKeyListener(this);
    }

    /**
     * Hides the keyboard and passes the entered sender details to the controller.
     */
    private void submitDetails()
    {
    	
        ((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(), 0);
    	
         // The read-only flag is carried over from the shown sender; with none shown it is off.
         Address sender = new Address(nameEdit.getText().toString(), phoneEdit.getText().toString(), emailEdit.getText().toString());
         sender.setReadOnly(this.senderInfo != null && this.senderInfo.isReadOnly());
    
         controller.validateAndSave(sender);    
        
    }

    public final void setController(Presenter controller) {
        this.controller = (SenderController)controller;
    }

    /**
     * A null sender leaves the fields as they are and keeps them editable.
     */
    public final void setSenderInfo(Address senderInfo) {
		this.senderInfo = senderInfo;
		
		
		if(senderInfo!=null)
		{
			nameEdit.setText(senderInfo.getName());
			phoneEdit.setText(senderInfo.getPhone());
			emailEdit.setText(senderInfo.getEmail());
			
			// Read-only senders get no input type and lose focus so the fields show values but
			// accept no typing.
			if (senderInfo.isReadOnly()) {
                nameEdit.setInputType(InputType.TYPE_NULL);
                phoneEdit.setInputType(InputType.TYPE_NULL);
                emailEdit.setInputType(InputType.TYPE_NULL);
                
                nameEdit.setFocusable(false);
                phoneEdit.setFocusable(false);
                emailEdit.setFocusable(false);
              
            }
		}
		
	}

	/**
     * Method to handle click events on the 'Done' button.
     */

    public final void onClick(View v)
    {
        this.submitDetails();
    }

    /**
     * Submits the details when Enter is pressed.
     */
    public final boolean onKey(View v, int keyCode, KeyEvent event)
    {
        // Checking ACTION_DOWN keeps a single Enter press from submitting twice on its down and up
        // events.
        if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) 
        {
            this.submitDetails();
            return true;
        }
        return false;
    }

}
