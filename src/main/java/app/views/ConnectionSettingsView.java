package app.views;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.obmerex.assurancenm.R;
import com.obmerex.mobile.activities.BaseActivity;

import java.util.Vector;

import app.contacts.ClientConfig;
import app.model.Region;
import app.model.RegionSelection;
import app.presenters.ConnectionPresenter;
import app.presenters.Presenter;

/**
 * Region picker; the choice is written back when the view's window goes away.
 */
public final class ConnectionSettingsView extends ActivityView 
{
	Spinner regionSpinner;
	Context context;
	Vector regions;
	private String[] regionNames;
	private ConnectionPresenter presenter;
	private RegionSelection settings;
	
	public ConnectionSettingsView(BaseActivity activity) {
		super(activity);
		context = activity;
		setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		if (inflater != null) {
			inflater.inflate(R.layout.connection_settings, this);
		}
		
		regionSpinner = (Spinner)findViewById(R.id.enviroment_spinner);
		regionSpinner.setPrompt("Regions");
	}

	public final void setPresenter(Presenter p) {
		presenter = (ConnectionPresenter)p;
	}

	/**
	 * Matches regions to the current region name ignoring case; the last match wins. With no match
	 * the spinner keeps its first region.
	 */
	public final void populate(ClientConfig config, Vector regions) {
		this.settings = config;
		this.regions = regions;
		this.regionNames = new String[regions.size()];
		int selected = -1;
		for (int i = 0; i < regions.size(); ++i) {
			regionNames[i] = ((Region)regions.elementAt(i)).getName();
			if (regionNames[i].equalsIgnoreCase(config.getRegion().getName())) {
				selected = i;
			}
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, regionNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		regionSpinner.setAdapter(adapter);
		if (selected >= 0) {
			regionSpinner.setSelection(selected);
		}
	}
	
	/**
	 * Saves only on GONE. The spinner position indexes regions directly, so the two lists must
	 * stay in the same order; with no regions there is nothing to save.
	 */
	protected final void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility == GONE && regionSpinner.getSelectedItemPosition() >= 0) 
		{
			Region region = (Region)regions.get(regionSpinner.getSelectedItemPosition());
			((ClientConfig) settings).setRegion(region);
			presenter.onSettingsSaved(settings);
		}
	}
}
