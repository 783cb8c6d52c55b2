/*
 * Drives the sync screen: a list of groups filled through setAdapter, progress bars and done or
 * error icons for the groups and contacts stages, and OK and Cancel buttons routed to the
 * SyncPresenter. The show methods swap which icons are visible, then enable OK and disable Cancel,
 * and two of them also show the given status as a long toast. showStatus and reset wrap
 * showProgress and hideProgress.
 */
package app.views;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.obmerex.assurancenm.R;
import com.obmerex.mobile.activities.BaseActivity;

import app.presenters.Presenter;
import app.presenters.SyncPresenter;

public final class SyncView extends ActivityView implements android.view.View.OnClickListener
{
	ListView groupsList;
	/**
	 * Set by setPresenter; both buttons call it, so it must be set before either is tapped.
	 */
	SyncPresenter presenter;
	Button cancelButton;
	Button okButton;
	
	public SyncView(BaseActivity activity) {
		super(activity);
		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		if (inflater != null) {
			inflater.inflate(R.layout.synchronization, this);
		}
		groupsList = (ListView)findViewById(R.id.sync_groups_list);
		cancelButton = (Button)findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(this);
		okButton = (Button)findViewById(R.id.ok_button);
		okButton.setOnClickListener(this);
	}

	public final void setAdapter(ListAdapter adapter) {
		groupsList.setAdapter(adapter);
	}

	public final void setPresenter(Presenter p) {
		presenter = (SyncPresenter)p;
	}
	
	/**
	 * Marks the groups stage done and hides both progress bars; the caller's status text is also
	 * shown as a long toast.
	 */
	public final void showGroupsDone(String status) {
		((ProgressBar)findViewById(R.id.groups_progress)).setVisibility(GONE);
		((ProgressBar)findViewById(R.id.contacts_progress)).setVisibility(GONE);
		((ImageView)findViewById(R.id.groups_done)).setVisibility(VISIBLE);
		((ImageView)findViewById(R.id.contacts_done)).setVisibility(GONE);
		((ImageView)findViewById(R.id.groups_error)).setVisibility(GONE);
		((ImageView)findViewById(R.id.contacts_error)).setVisibility(VISIBLE);
		okButton.setEnabled(true);
		cancelButton.setEnabled(false);
		Toast.makeText(activity, status, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * The error state shows the icon on the groups row and hides both done icons and both progress
	 * bars.
	 */
	public final void showError(String status) {
		((ProgressBar)findViewById(R.id.groups_progress)).setVisibility(GONE);
		((ProgressBar)findViewById(R.id.contacts_progress)).setVisibility(GONE);
		((ImageView)findViewById(R.id.contacts_done)).setVisibility(GONE);
		((ImageView)findViewById(R.id.groups_done)).setVisibility(GONE);
		((ImageView)findViewById(R.id.groups_error)).setVisibility(VISIBLE);
		((ImageView)findViewById(R.id.contacts_error)).setVisibility(GONE);
		Toast.makeText(activity, status, Toast.LENGTH_LONG).show();
		okButton.setEnabled(true);
		cancelButton.setEnabled(false);
	}
	
	/**
	 * Touches only the contacts row, so the groups row keeps whatever state an earlier call left.
	 */
	public final void showContactsDone() {
		((ProgressBar)findViewById(R.id.contacts_progress)).setVisibility(GONE);
		((ImageView)findViewById(R.id.contacts_done)).setVisibility(VISIBLE);
		okButton.setEnabled(true);
		cancelButton.setEnabled(false);
	}

	/** A status that needs no answer, such as "Canceling...", shown until reset. */
	public final void showStatus(String status) {
		showProgress(status);
	}

	/** Takes away the status shown by showStatus, if any. */
	public final void reset() {
		hideProgress();
	}

	/**
	 * Only the OK and Cancel buttons get this listener, so any view other than OK is Cancel.
	 */
	public final void onClick(View v) {
		if (v.getId() == R.id.ok_button) {
			presenter.onFinish();
		} else {
			presenter.onCancel();
		}
	}
}
