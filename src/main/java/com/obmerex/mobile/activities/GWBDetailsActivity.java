/*
 * Edits the GWB settings of one message. onCreate reads the group info for the message id and
 * binds it to the view, with the maximum response count taken from the account settings. onSend
 * saves the settings the view builds back through MessageService and closes the screen.
 */
package com.obmerex.mobile.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import com.obmerex.assurancenm.R;
import com.obmerex.mobile.SWNApplication;

import app.presenters.GwbController;
import app.model.SendContext;
import app.service.MessageService;
import app.views.ActivityView;
import app.views.GwbDetailsView;

public class GWBDetailsActivity extends BaseActivity implements GwbController{
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // findViewById may return null, so the header colour is applied only when the title view
	    // exists and its parent is a View.
	    View title = getWindow().findViewById(android.R.id.title);
	    if (title != null) {
	        ViewParent parent = title.getParent();
	        if (parent instanceof View) {
	            ((View) parent).setBackgroundColor(getResources().getColor(R.color.header_color));
	        }
	    }
		setTitle("Get Word Back");
		messageId = getIntent().getExtras().getString("MESSAGE_ID");
		messageService = serviceFactory.createMessageService();
		view = new GwbDetailsView(activity); 
		view.setGwbController(this);
		// The limit comes from the current session's account settings.
		view.setLimit(SWNApplication.getSession().getAccountSettings().getMaxGwbResponses());
		setContentView(view);
		// The group info is read directly during onCreate, before the view is shown.
		SendContext sendContext = messageService.getGroupInfo(SWNApplication.getSession(), messageId);
		view.bindGwb(sendContext);
	}
    @Override
    protected final ActivityView getView() {
		return view;
	}
    private String messageId;
	GwbDetailsView view;
	MessageService messageService;
	@Override
	public final void onSend() {
        // Saving and closing happen together, with no separate confirmation step.
        messageService.saveGroupInfo(SWNApplication.getSession(), messageId, view.buildGwb());
        finish();	
	}
    @Override
    protected final void onPause() {
        super.onPause();        
    }
     @Override
     protected final void onResume() {
        super.onResume();     
     }
}
