/*
 * List screen built in one of two layouts chosen by mode: mode 1 inflates a full-height focusable
 * list, and any other mode inflates the delivery statistics layout with a ProgressAdapter already
 * attached. The mode also picks the presenter type and what a row click reports: mode 0 sends the
 * row id to a DeliveryPresenter, and any other mode sends the position to a GwbStatisticsListener.
 */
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

import java.util.Vector;

import app.adapter.ProgressAdapter;
import app.presenters.DeliveryPresenter;
import app.presenters.GwbStatisticsListener;
import app.presenters.Presenter;

public final class DeliveryListView extends ActivityView implements AdapterView.OnItemClickListener {

	Presenter presenter;
	
	/**
	 * Fixed at construction; setPresenter and onItemClick switch on it, so it must match the
	 * presenter that is passed in.
	 */
	public final int mode;
	
    ListView listView;

	public DeliveryListView(BaseActivity activity,int mode) {
		super(activity);
		//mode 1=plain list, otherwise delivery statistics
		this.mode=mode;
		switch (mode) {
		case 1:
			{
				//create interface
				this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        if(inflater != null)
		        	inflater.inflate(R.layout.list_view, this);
				//list
				this.listView = (ListView) this.findViewById(R.id.list);
				this.listView.setFocusable(true);
				this.listView.setOnItemClickListener(this);
			}
			break;
			
		default:{
				
				this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		        //inflate main view
		        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(
		                        Context.LAYOUT_INFLATER_SERVICE);
		        // add view to parent
		        if (inflater != null)
		            inflater.inflate(R.layout.delivery_statistics, this);

		        // list of entries
		        this.listView = (ListView) this.findViewById(R.id.delivery_stats_list);
		        this.listView.setAdapter(new ProgressAdapter(activity));
		        this.listView.setOnItemClickListener(this);
			}	
			break;
		}
		
		
	}

	public final void setPresenter(Presenter presenter) {
		switch (this.mode) {
		case 0:
			this.presenter =  (DeliveryPresenter) presenter;
			break;
			
		default:
			this.presenter =  (GwbStatisticsListener) presenter;
			break;
		}
	}
		
	@Override
	public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
		switch (this.mode) {
		case 0:	
				((DeliveryPresenter) this.presenter).onStatusClicked((int)id);
			break;
		default:
		{
			((GwbStatisticsListener)presenter).onGwbClicked(position);
		}
			break;
		}
		
	}
	
	public final void setListAdapter(ListAdapter adapter) {
		this.listView.setAdapter(adapter);		
	}
	
	/**
	 * Casts the current adapter, so it works only while the list holds a ProgressAdapter, as built
	 * for modes other than 1 unless setListAdapter has replaced it; the items are swapped and the
	 * list is told to redraw.
	 */
	public final void updateItems(Vector items) {
		ProgressAdapter adapter = (ProgressAdapter) this.listView.getAdapter();
        adapter.setItems(items);
        adapter.notifyDataSetChanged();		
	}

}
