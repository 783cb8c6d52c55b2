/*
 * Shows the delivery statuses of one message and opens the contact points for a tapped status. On
 * resume, when no details are held, it looks them up through ApiClient.lookup, keyed by
 * TimedValue.MESSAGE_DETAILS and the message id. A hit fills the list at once; a miss shows a
 * loading message and starts a MessageLoadTask through WorkerThread.
 */
package com.obmerex.mobile.activities;

import android.content.Intent;
import android.os.Bundle;

import com.obmerex.assurancenm.R;

import app.util.ApiClient;
import app.presenters.DeliveryPresenter;
import app.model.MessageDetails;
import app.model.TimedValue;
import app.service.MessageService;
import app.views.ActivityView;
import app.views.DeliveryListView;
import app.cache.WorkerThread;

public class DeliveryStatisticsActivity extends BaseActivity implements DeliveryPresenter {

	DeliveryListView view;
	MessageService messageService;
	protected MessageDetails messageDetails;	
    String messageId;
 
    
	@Override
	public final void onStatusClicked(int statusId) {		
		 // The intent carries the status action, the message id and the tapped status id.
		 Intent intent = new Intent(this, ContactPointsStatisticsActivity.class)
		 									.setAction("com.obmerex.mobile.intent.action.SHOW_STATUS_CONTACT_POINTS")
		 									.putExtra("MESSAGE_ID", messageId)
		 									.putExtra("STATUS_ID", statusId);
		 startActivity(intent);			
	}

	@Override
	protected final void onResume() {
		super.onResume();
		// Because of the null check, details are looked up only until they are held; later resumes
		// leave them as they are.
		if (messageDetails == null) {
	        messageDetails = (MessageDetails) ApiClient.lookup(new Object[]{TimedValue.MESSAGE_DETAILS, this.messageId});
	        if (messageDetails == null) {
	        	view.showLoading(getResources().getString(R.string.loading_details));
	        	final String message = getResources().getString(R.string.loading_details);
	            final MessageLoadTask task = new MessageLoadTask(this, 0);	            
	            WorkerThread.getInstance(task).start();	            
	        } else {
	        	view.updateItems(messageDetails.getStatuses());	            
	        }
		}
	}
	
	@Override
	protected final ActivityView getView() {
		return view;
	}	
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setTitle("Statistics");
		view = new DeliveryListView(activity, 0);	
		view.setPresenter(this);
		setContentView(view);
		// MESSAGE_ID must be in the intent extras. It is read here, before onResume runs the
		// lookup that needs it.
		messageId = getIntent().getExtras().getString("MESSAGE_ID");
		messageService = serviceFactory.createMessageService();		
	}	
}
