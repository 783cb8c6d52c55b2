/*
 * Shows the stored connection settings next to the application's region list, and saves the user's
 * RegionSelection through the CredentialsManager, which also closes the screen. The view is filled
 * once in onCreate, so the values are not read again while the screen stays open.
 */
package com.obmerex.mobile.activities;

import android.os.Bundle;

import com.obmerex.assurancenm.R;
import com.obmerex.mobile.SWNApplication;

import app.model.RegionSelection;
import app.presenters.ConnectionPresenter;
import app.service.CredentialsManager;
import app.views.ActivityView;
import app.views.ConnectionSettingsView;

public class ConnectionSettingsActivity extends BaseActivity implements ConnectionPresenter {
	CredentialsManager settingsStore;
	ConnectionSettingsView settingsView;

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(getString(R.string.title_connection_settings));

		settingsStore = serviceFactory.createCredentialsManager();

		settingsView = new ConnectionSettingsView(activity);
		settingsView.setPresenter(this);

		settingsView.populate(settingsStore.getStore(), SWNApplication.getRegions());

		setContentView(settingsView);
	}

	@Override
	public final void onSettingsSaved(RegionSelection settings) {
		// Saved before finish, so the next screen sees the new settings.
		settingsStore.saveStore(settings);
		finish();
	}

	@Override
	protected final ActivityView getView() {
		return settingsView;
	}

}
