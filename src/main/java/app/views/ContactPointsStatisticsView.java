/*
 * Contact points screen with a list and four toggle buttons that act as a single-choice status
 * filter. The constructor inflates the layout into this view, finds the buttons and the list, and
 * registers this object as the listener for each. Checking a button unchecks the other three,
 * locks the checked one, and reports the chosen filter to the presenter. The presenter comes from
 * setPresenter and the list adapter from setListAdapter, and both must be supplied from outside
 * before events arrive, because every toggle, refresh and row tap calls into the presenter.
 */
package app.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.obmerex.assurancenm.R;
import com.obmerex.mobile.activities.BaseActivity;

import app.presenters.ContactPointsPresenter;
import app.presenters.Presenter;

public final class ContactPointsStatisticsView
        extends ActivityView
        implements CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener {
    /**
     * Null until setPresenter runs; every callback below dereferences it.
     */
    ContactPointsPresenter presenter;

    ToggleButton allButton;
    ToggleButton pendingButton;
    ToggleButton deliveredButton;
    ToggleButton failedButton;

    ListView pointsList;

    public ContactPointsStatisticsView(final BaseActivity activity) {
        super(activity);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                      LinearLayout.LayoutParams.WRAP_CONTENT));

        final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            // Inflating with this view as root attaches the layout's children to it, which is why
            // the lookups below search this.
            inflater.inflate(R.layout.contact_points_statistics, this);
        }

        allButton = (ToggleButton) this.findViewById(R.id.all_button);
        deliveredButton = (ToggleButton) this.findViewById(R.id.delivered_button);
        pendingButton = (ToggleButton) this.findViewById(R.id.pending_button);
        failedButton = (ToggleButton) this.findViewById(R.id.failed_button);

        allButton.setOnCheckedChangeListener(this);
        deliveredButton.setOnCheckedChangeListener(this);
        pendingButton.setOnCheckedChangeListener(this);
        failedButton.setOnCheckedChangeListener(this);

        pointsList = (ListView) this.findViewById(R.id.contact_points_list);
        pointsList.setOnItemClickListener(this);
    }

    /**
     * Only the refresh item does anything; it reloads from page 1. FALSE is returned for every id,
     * handled or not.
     */
    public Boolean handleMenuItem(final int itemId) {
        if (itemId == R.id.refresh) {
            presenter.loadPage(1, true);
        }
        return Boolean.FALSE;
    }

    public void setListAdapter(final ListAdapter adapter) {
        pointsList.setAdapter(adapter);
    }

    public void setPresenter(final Presenter presenter) {
        // The cast means the presenter handed in must be a ContactPointsPresenter, or a
        // ClassCastException is thrown.
        this.presenter = (ContactPointsPresenter) presenter;
    }

    /**
     * Only the change to checked acts; the setChecked(false) calls fire this listener again for
     * any button that was checked, and that call does nothing because isChecked is false. Making
     * the checked button unclickable keeps the user from toggling it off, so one filter stays
     * selected. Example: tapping Delivered while All is checked unchecks All, locks Delivered,
     * unlocks the other three, and calls onFilterDelivered.
     */
    public void onCheckedChanged(final CompoundButton buttonView,
                                 final boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.all_button:
                if (isChecked) {
                    allButton.setClickable(false);
                    deliveredButton.setChecked(false);
                    pendingButton.setChecked(false);
                    failedButton.setChecked(false);
                    deliveredButton.setClickable(true);
                    pendingButton.setClickable(true);
                    failedButton.setClickable(true);
                    presenter.onFilterCleared();
                }
                break;
            case R.id.delivered_button:
                if (isChecked) {
                    deliveredButton.setClickable(false);
                    allButton.setChecked(false);
                    pendingButton.setChecked(false);
                    failedButton.setChecked(false);
                    allButton.setClickable(true);
                    pendingButton.setClickable(true);
                    failedButton.setClickable(true);
                    presenter.onFilterDelivered();
                }
                break;
            case R.id.failed_button:
                if (isChecked) {
                    failedButton.setClickable(false);
                    allButton.setChecked(false);
                    pendingButton.setChecked(false);
                    deliveredButton.setChecked(false);
                    allButton.setClickable(true);
                    deliveredButton.setClickable(true);
                    pendingButton.setClickable(true);
                    presenter.onFilterFailed();
                }
                break;
            case R.id.pending_button:
                if (isChecked) {
                    pendingButton.setClickable(false);
                    allButton.setChecked(false);
                    deliveredButton.setChecked(false);
                    failedButton.setChecked(false);
                    allButton.setClickable(true);
                    deliveredButton.setClickable(true);
                    failedButton.setClickable(true);
                    presenter.onFilterPending();
                }
                break;
            default:
                // nothing
        }
    }

    @Override
    public void onItemClick(final AdapterView parent,
                            final View view,
                            final int position,
                            final long id) {
        // The tapped row's position goes to the presenter's onListEndReached; the view and id
        // arguments are unused.
        presenter.onListEndReached(position);
    }
}
