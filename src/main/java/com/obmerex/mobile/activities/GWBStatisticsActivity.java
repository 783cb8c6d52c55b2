/*
 * Lists the responses counted for one message and opens the contact points for a tapped response.
 * The launching intent carries parallel text, index and count arrays of GWB_COUNT entries, which
 * onResume turns into GwbResponse objects while none are held. Each resume then sets a new
 * StatisticItemAdapter over them.
 */
package com.obmerex.mobile.activities;

import android.content.Intent;
import android.os.Bundle;

import app.presenters.GwbStatisticsListener;
import app.model.GwbResponse;
import app.views.ActivityView;
import app.views.DeliveryListView;

public class GWBStatisticsActivity extends BaseActivity implements GwbStatisticsListener{
	
	@Override
    protected final void onCreate(Bundle savedInstanceState) {
		System.out.println("inside GWBStatisticsaCTIVITY");
		super.onCreate(savedInstanceState);
		setTitle("Responses");
		view = new DeliveryListView(activity, 1);
		setContentView(view);
		view.setPresenter(this);
	}
	
	DeliveryListView view;
	
	@Override
	protected final void onResume() {
		super.onResume();	
		if (gwbStatistics == null) {
            final Intent i = getIntent();
    		Bundle bundle = i.getExtras();
            int gwbCount = bundle.getInt("GWB_COUNT");
            // When GWB_COUNT is zero no array is built, so gwbStatistics stays null, the adapter
            // receives null, and this block runs again on the next resume.
            if (gwbCount != 0) {
	            String[] gwbArr = bundle.getStringArray("TEXT_ARRAY");
	            long[] gwbIndexes = bundle.getLongArray("INDEX_ARRAY");
	            long[] gwbCounts = bundle.getLongArray("COUNT_ARRAY");
	            gwbStatistics = new GwbResponse[gwbCount];
	            // The three arrays are read at the same position k, so each must hold at least
	            // GWB_COUNT entries. For example, entry 0 pairs TEXT_ARRAY[0], INDEX_ARRAY[0]
	            // narrowed to int, and COUNT_ARRAY[0].
	            for (int k = 0; k < gwbCount; k++) {
	            	gwbStatistics[k] = new GwbResponse((int)gwbIndexes[k], gwbCounts[k], gwbArr[k]);
	            }
            }   
            messageId = i.getExtras().getString("MESSAGE_ID");
        }       
        view.setListAdapter(new StatisticItemAdapter(activity, gwbStatistics));
	}
	
	GwbResponse[] gwbStatistics = null;
	String messageId = null;
	
	@Override
	public final void onGwbClicked(int index) {
		 // index is the list position; the response's own index, not that position, is sent as
		 // GWB_INDEX.
		 int gwbIndex = gwbStatistics[index].getIndex();
		 Intent intent = new Intent(this, ContactPointsStatisticsActivity.class)
		 									.setAction("com.obmerex.mobile.intent.action.SHOW_GWB_CONTACT_POINTS")
		 									.putExtra("GWB_INDEX", gwbIndex)
		 									.putExtra("MESSAGE_ID", messageId);
		 startActivity(intent);		
	}
	
	@Override
	protected final ActivityView getView() {
		return view;
	}
	
}
