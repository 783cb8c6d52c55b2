package com.obmerex.mobile.activities;

import android.support.v4.media.session.AppHelper;

import com.obmerex.mobile.SWNApplication;

import app.util.ApiClient;

import app.task.BackgroundTask;
import app.request.ServiceException;

/**
 * used to save IMS
 */
final class ImsDetailsTask extends BackgroundTask {

	final IMSDetailsActivity activity;
	/**
	 * Always false; nothing here can set it, and it is never read.
	 */
	final boolean cancelled;
	
	ImsDetailsTask(IMSDetailsActivity activity){
		this.activity = activity;
		cancelled = false;
	}
	
	@Override
	public void runInBackground() throws ServiceException {
		IMSDetailsActivity detailsActivity = (IMSDetailsActivity) activity; 
		
		detailsActivity.imsService.saveIMSEntity(SWNApplication.getSession(), 
				detailsActivity.group);    	
	}

	@Override
	public void onError(Exception e) {
		FailureTask task = new FailureTask(this,e,3);
		activity.runOnUiThread(task); 
	}

	@Override
	public void onComplete() {
		IMSDetailsActivity detailsActivity = (IMSDetailsActivity) activity; 
        
		// The cached copy of this entity is removed so the next read reflects the save. This
		// happens before the UI update is posted.
		ApiClient.remove(AppHelper.imsDetailsKey(detailsActivity.group));
        
		UiTask task = new UiTask(4,this);
		detailsActivity.runOnUiThread(task);
	}

}
