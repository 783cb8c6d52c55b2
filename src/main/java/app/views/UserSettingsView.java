/*
 * A settings screen for cache expiration and sync reminder intervals, with feedback and log report
 * buttons. setSettings maps the Subscription's stored values onto two five-entry spinners.
 * Whenever the window is hidden, onWindowVisibilityChanged maps the spinner positions back and
 * hands the same Subscription to the UserSettingsPresenter. The switch tables must stay in step
 * with the label arrays built in the constructor, because positions are the only link between
 * them.
 */
package app.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.obmerex.assurancenm.R;
import com.obmerex.mobile.activities.BaseActivity;

import app.contacts.Subscription;
import app.presenters.Presenter;
import app.presenters.UserSettingsPresenter;

public final class UserSettingsView extends ActivityView implements View.OnClickListener 
{
	Button reportButton;
	/**
	 * Must be set by setSettings before the window is hidden, because the save path writes into
	 * it.
	 */
	Subscription settings;
	UserSettingsPresenter presenter;

	public final void setSettings(Subscription subscription) {
		settings = subscription;
		// The cache expiration is in milliseconds: 300000 is 5 * 60 * 1000, matching the "5 min" entry. Other
		// values leave the spinner where it is.
		switch (subscription.getCacheExpirationMillis()) {
		case 300000:
			((Spinner)findViewById(R.id.cache_expiration_spinner)).setSelection(0);
			break;
		case 600000:
			((Spinner)findViewById(R.id.cache_expiration_spinner)).setSelection(1);
			break;
		case 1200000:
			((Spinner)findViewById(R.id.cache_expiration_spinner)).setSelection(2);
			break;
		case 1800000:
			((Spinner)findViewById(R.id.cache_expiration_spinner)).setSelection(3);
			break;
		case 3600000:
			((Spinner)findViewById(R.id.cache_expiration_spinner)).setSelection(4);
			break;
		default:
		}
		// The sync expiration is in hours: 48 and 120 match the "2 days" and "5 days" entries.
		switch (subscription.getSyncExpirationHours()) {
		case 6:
			((Spinner)findViewById(R.id.sync_expiration_spinner)).setSelection(0);
			break;
		case 12:
			((Spinner)findViewById(R.id.sync_expiration_spinner)).setSelection(1);
			break;
		case 24:
			((Spinner)findViewById(R.id.sync_expiration_spinner)).setSelection(2);
			break;
		case 48:
			((Spinner)findViewById(R.id.sync_expiration_spinner)).setSelection(3);
			break;
		case 120:
			((Spinner)findViewById(R.id.sync_expiration_spinner)).setSelection(4);
			break;
		default:
		}
	}
	
	public UserSettingsView(BaseActivity activity) {
		super(activity);
		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		if (inflater != null) {
			inflater.inflate(R.layout.user_settings, this);
		}
		
		// The order must match the millisecond cases in setSettings and onWindowVisibilityChanged;
		// for example, position 2 is "20 min" and is saved as 1200000.
		String[] expiration = new String[5];
		expiration[0] = "5 min";
		expiration[1] = "10 min";
		expiration[2] = "20 min";
		expiration[3] = "30 min";
		expiration[4] = "60 min";
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, expiration);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		
		((Spinner)findViewById(R.id.cache_expiration_spinner)).setAdapter(adapter);
		((Spinner)findViewById(R.id.cache_expiration_spinner)).setPrompt(getResources().getString(R.string.cache_expiration));
		
		// Position 3, "2 days", is saved as 48 hours and position 4, "5 days", as 120.
		String[] sync = new String[5];
		sync[0] = "6 hours";
		sync[1] = "12 hours";
		sync[2] = "24 hours";
		sync[3] = "2 days";
		sync[4] = "5 days";
		
		adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, sync);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		
		((Spinner)findViewById(R.id.sync_expiration_spinner)).setAdapter(adapter);
		((Spinner)findViewById(R.id.sync_expiration_spinner)).setPrompt("Sync Reminder");
		((Button)findViewById(R.id.feedback_button)).setOnClickListener(this);
		reportButton = (Button)findViewById(R.id.send_report_button);
		reportButton.setOnClickListener(this);
	}

	public final void setPresenter(Presenter p) {
		presenter = (UserSettingsPresenter)p;
	}

	public final void showConfirmation(Object object) 
	{
		String message = (String)object;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setPositiveButton("Yes", new DialogActionListener2(this, 6));
        // DialogActionListener with action 6 casts its owner to UserSettingsView and calls
        // sendFeedbackEmail(false) on this view's presenter.
        builder.setNegativeButton("No", new DialogActionListener(this, 6));
        builder.show();
	}
	

	
	public final void onClick(View v) 
	{
		// Only the report and feedback buttons use this listener, so anything but reportButton is
		// the feedback button and attaches logs.
		if (v.equals(reportButton))
		{
			presenter.sendLogReport();
		}
		else
		{
			presenter.attachLogs();
		}
	}

	protected final void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Both INVISIBLE and GONE trigger a save, so each hide writes the current spinner values
		// again.
		if (visibility == INVISIBLE || visibility == GONE) 
		{
			// An unselected spinner reports -1 and falls to default, which keeps the stored value;
			// position 0 saves 5 * 60 * 1000 = 300000.
			switch (((Spinner)findViewById(R.id.cache_expiration_spinner)).getSelectedItemPosition()) {
			case 0:
				settings.setCacheExpirationMillis(5 * 60 * 1000);
				break;
			case 1:
				settings.setCacheExpirationMillis(10 * 60 * 1000);
				break;
			case 2:
				settings.setCacheExpirationMillis(20 * 60 * 1000);
				break;
			case 3:
				settings.setCacheExpirationMillis(30 * 60 * 1000);
				break;
			case 4:
				settings.setCacheExpirationMillis(60 * 60 * 1000);
				break;
			default:
			}
			
			switch (((Spinner)findViewById(R.id.sync_expiration_spinner)).getSelectedItemPosition()) {
			case 0:
				settings.setSyncExpirationHours(6);
				break;
			case 1:
				settings.setSyncExpirationHours(12);
				break;
			case 2:
				settings.setSyncExpirationHours(24);
				break;
			case 3:
				settings.setSyncExpirationHours(48);
				break;
			case 4:
				settings.setSyncExpirationHours(120);
				break;
			default:
			}
			
			// The presenter receives the same Subscription given to setSettings, now updated in
			// place.
			presenter.onSettingsSaved(settings);
		}
	}
}
