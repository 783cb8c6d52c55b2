/*
 * Shows and edits the current user's settings and sends feedback or log reports through email
 * intents. onCreate builds the view, registers this as presenter and takes the settings service
 * from the inherited serviceFactory; onResume loads settings once and fills the view. Among the
 * presenter methods, the two send methods open an email chooser, attachLogs only asks for
 * confirmation, and onSettingsSaved persists the settings, applies the cache age and closes the
 * screen.
 */
package com.obmerex.mobile.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.obmerex.assurancenm.R;
import com.obmerex.mobile.SWNApplication;

import app.util.ApiClient;
import app.contacts.Subscription;
import app.presenters.UserSettingsPresenter;
import app.service.SettingsService;
import app.views.ActivityView;
import app.views.UserSettingsView;

import java.util.ArrayList;
import java.util.Vector;

public class UserSettingsActivity extends BaseActivity implements UserSettingsPresenter {
	UserSettingsView settingsView;
	SettingsService store;
	Subscription settings;
	
	@Override
	protected final void onResume() {
		super.onResume();
		
		// Settings are read only while the field is null, so later resumes show the same object
		// instead of reloading from the store.
		if (settings == null) {
			settings = store.loadSettings(SWNApplication.getCurrentUser());
		}
		
		((TextView) settingsView.findViewById(R.id.user_name_label)).setText(SWNApplication.getCurrentUser().getUsername());
		settingsView.setSettings(settings);
	}
	
	@Override
	protected final ActivityView getView() {
		return this.settingsView;
	}

	@Override
	public final void sendFeedbackEmail(boolean withAttachments) {
		// The multiple-send action is used when attachments are added, since they go in as a list
		// under EXTRA_STREAM.
		Intent sendIntent = new Intent(withAttachments 
                ? Intent.ACTION_SEND_MULTIPLE
				: Intent.ACTION_SEND);
		
		sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {"feedback@mobile.example"});
		sendIntent.setType("vnd.android.cursor.dir/email");
		
		if (withAttachments) {
			Vector attachments = ApiClient.getLogFiles();
			
			ArrayList uris = new ArrayList();
			
			for (int i = 0; i < attachments.size(); i++) {
				// Each log entry is cast to Uri; an entry of another type throws
				// ClassCastException.
				uris.add((Uri)attachments.elementAt(i));
			}
			
			sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		}
		
		this.startActivityForResult(Intent.createChooser(sendIntent, "Send mail..."), 1);
	}
	
	@Override
	public final void attachLogs() {
		settingsView.showConfirmation(getResources().getString(R.string.attache_logs));
	}
	
	@Override
	public final void sendLogReport() {
		Intent sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mobile.example"});
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Northwind Log Report");
		sendIntent.putExtra(Intent.EXTRA_TEXT, "App: Android Northwind Trigger App\nVersion1.9.33");
		
		Vector attachments = ApiClient.getLogFiles();
		
		ArrayList uris = new ArrayList();
		
		for (int i = 0; i < attachments.size(); i++) {
			uris.add((Uri)attachments.elementAt(i));
		}
		
		sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		this.startActivityForResult(Intent.createChooser(sendIntent, "Send mail..."), 1);
	}
	
	@Override	
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		settingsView = new UserSettingsView(this.activity);
		settingsView.setPresenter(this);
		
		this.store = this.serviceFactory.createSettingsService();
		setContentView(settingsView);
	}
	
	@Override
	public final void onSettingsSaved(Subscription settings) {
		store.saveSettings(SWNApplication.getCurrentUser(), settings);
		
		// The new cache age takes effect right after saving, before the screen closes.
		ApiClient.setCacheMaxAge(settings.getCacheExpirationMillis());
		
		finish();
	}
	
	
}
