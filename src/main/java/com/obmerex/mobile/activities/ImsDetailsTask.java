/*
 * Saves the details activity's group through its IMS service, then removes that group's details
 * entry from ApiClient and posts UiTask code 4. A failure posts FailureTask code 3 instead.
 */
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
	 * Set only in the constructor, so it is always false.
	 */
	final boolean cancelled;
	
	ImsDetailsTask(IMSDetailsActivity activity){
		this.activity = activity;
		cancelled = false;
	}
	
	@Override
	public void runInBackground() throws ServiceException {
		activity.imsService.saveIMSEntity(SWNApplication.getSession(), 
				activity.group);    	
	}

	@Override
	public void onError(Exception e) {
		activity.runOnUiThread(new FailureTask(this,e,3));
	}

	@Override
	public void onComplete() {
		ApiClient.remove(AppHelper.imsDetailsKey(activity.group));
        
		activity.runOnUiThread(new UiTask(4,this));
	}

}
