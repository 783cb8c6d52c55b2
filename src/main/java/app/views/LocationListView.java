package app.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obmerex.assurancenm.R;
import com.obmerex.mobile.activities.BaseActivity;

import app.presenters.GwbListener;
import app.presenters.Presenter;

/**
 * Screen that lists locations and forwards the tapped row index to the presenter.
 */
public final class LocationListView extends ActivityView implements AdapterView.OnItemClickListener {

    private GwbListener presenter;

    private ListView listView;

    public final void setListAdapter(ListAdapter adapter) {
        this.listView.setAdapter(adapter);
    }

    public final void setPresenter(Presenter presenter) {
        // The cast requires the presenter to implement GwbListener; any other presenter throws
        // ClassCastException here rather than later.
        this.presenter = (GwbListener) presenter;
    }

    public LocationListView(BaseActivity activity) {
        super(activity);

        // create interface
        this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        //inflate main view
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // add view to parent
        if (inflater != null)
            inflater.inflate(R.layout.ims_locations, this);
        
        // list of locations
        this.listView = (ListView) this.findViewById(R.id.list);
        // A click (a tap, or the centre key on a row), not mere selection, reports the row's index.
        this.listView.setOnItemClickListener(this);
    }

    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        this.presenter.onItemVisible(position);
    }

    public final Boolean onMenuItemSelected(int itemId) {
        // Refresh asks the presenter for page 1 with the forced flag set.
        if(itemId == R.id.refresh)
            this.presenter.loadPage(1, true);
        
        // Returning false for every item, including refresh, tells the caller the menu event was
        // not consumed.
        return false;
    }

}
