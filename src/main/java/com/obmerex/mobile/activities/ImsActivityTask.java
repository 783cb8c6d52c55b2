/*
 * Runs one of six service calls in runInBackground, chosen by mode; each mode is tied to one
 * activity type, and the activity field is cast to that type. Modes 0 and 1 send the payload given
 * to the constructor, and the other modes replace payload with the call's result. onComplete then
 * updates the ApiClient entry for that mode and posts a UiTask. onError instead posts a
 * FailureTask. Both are posted through the activity's runOnUiThread with a code specific to the
 * mode.
 */
package com.obmerex.mobile.activities;

import android.support.v4.media.session.AppHelper;

import com.obmerex.mobile.SWNApplication;

import app.util.ApiClient;

import app.contacts.Group;

import app.model.TimedValue;
import app.request.ServiceException;
import app.model.Conversation;
import app.model.Participant;
import app.model.Recipient;

import app.task.BackgroundTask;

import java.util.Vector;

final class ImsActivityTask extends BackgroundTask {
	
	final BaseActivity activity;
	
	/**
	 * Mode 0 adds a comment, 1 adds a location, 2 loads IMS details, 3 and 4 load labels, and any
	 * other value loads the addressee summary. The activity must be of the type its case casts to,
	 * or a ClassCastException is thrown.
	 */
	public final int mode;
	
	public ImsActivityTask(BaseActivity activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}
	
	public ImsActivityTask(BaseActivity activity, Object payload, int mode) {
		this.mode = mode;
		this.activity = activity;
		this.payload = payload;
	}
	
	/**
	 * Input for modes 0 and 1. For the other modes it is output, which onComplete reads back.
	 */
	Object payload;

	@Override
	public void runInBackground() throws ServiceException {
		switch(mode){
			
			case 0: IMSCommentsActivity commentsActivity = (IMSCommentsActivity) activity;
					commentsActivity.commentService.addComment( SWNApplication.getSession(), 		
                            commentsActivity.commentRequest, (Participant) payload); 												
					break;
			case 1: IMSLocationsActivity locationsActivity = (IMSLocationsActivity) activity;
					locationsActivity.locationService.addLocation(SWNApplication.getSession(), locationsActivity.group, (Recipient) payload);   
					break;
			case 2: 
				// The request object is a new Group holding the conversation's incident id.
				// onComplete caches this same object under its details key.
				payload = new Group();
				IMSNewTaskActivity newTaskActivity = (IMSNewTaskActivity) activity;
				((Group)payload).setGroupId(newTaskActivity.conversation.getIncidentId()); 
				newTaskActivity.service.getIMMessageDetails(SWNApplication.getSession(), (Conversation)payload);
				break;
			case 3:
				IMSNewTaskActivity newTaskActivity1 = (IMSNewTaskActivity) activity;
				payload = newTaskActivity1.service.getIMSLabels(SWNApplication.getSession());
				break;
			case 4: IMSTagActivity imsTagActivity = (IMSTagActivity) activity; 
				payload = imsTagActivity.dataStore.getIMSLabels(SWNApplication.getSession());  	
				break;
			default: SelectGroupsActivity groupsActivity = (SelectGroupsActivity) activity;
					payload = groupsActivity.repository.getAddresseesSummary(SWNApplication.getSession(), groupsActivity.messageId);  
				break;
		}
	}

	@Override
	public void onError(Exception e) {
		switch(mode){
		// The failure codes per mode are 1, 4, 5, 6 and 7, and 11 for the default.
		case 0: IMSCommentsActivity commentsActivity = (IMSCommentsActivity) activity;
		   	    commentsActivity.runOnUiThread(new FailureTask(this,e,1));
		   	    break;
		case 1: IMSLocationsActivity locationsActivity = (IMSLocationsActivity) activity;
				locationsActivity.runOnUiThread(new FailureTask(this,e,4));  		
				break;
		case 2: IMSNewTaskActivity newTaskActivity = (IMSNewTaskActivity) activity;
				newTaskActivity.runOnUiThread(new FailureTask(this,e,5));   		
				break;
		case 3: IMSNewTaskActivity newTaskActivity1 = (IMSNewTaskActivity) activity;
				newTaskActivity1.runOnUiThread(new FailureTask(this,e,6)); 
				break;
		case 4:	IMSTagActivity imsTagActivity = (IMSTagActivity) activity;
				imsTagActivity.runOnUiThread(new FailureTask(this,e,7));   
				break;
		default: SelectGroupsActivity groupsActivity = (SelectGroupsActivity)activity;
				groupsActivity.runOnUiThread(new FailureTask(this,e,11));
		}
		
	}

	@Override
	public void onComplete() {
		switch(mode){
		// The UiTask codes per mode are 2, 5, 6, 7 and 8, and 12 for the default.
		case 0: IMSCommentsActivity commentsActivity = (IMSCommentsActivity) activity;
	    		// Removes this request's comments entry from ApiClient, since it was stored before
	    		// the comment was added.
	    		ApiClient.remove(new Object[]{TimedValue.COMMENTS, commentsActivity.commentRequest.getId()});
				commentsActivity.runOnUiThread(new UiTask(2, this));   		
				break;
		case 1: ApiClient.remove(AppHelper.locationsKey());
				IMSLocationsActivity locationsActivity = (IMSLocationsActivity) activity;
				locationsActivity.runOnUiThread(new UiTask(5,this));  
				break;
		case 2: ApiClient.put(AppHelper.imsDetailsKey((Conversation) payload), (Conversation) payload);
				IMSNewTaskActivity newTaskActivity = (IMSNewTaskActivity) activity;
				newTaskActivity.runOnUiThread(new UiTask(6,this));  
				break;
		// Modes 3 and 4 both write their labels to the same labelsKey entry.
		case 3:	ApiClient.put(AppHelper.labelsKey(), (Vector) payload);
				IMSNewTaskActivity newTaskActivity1 = (IMSNewTaskActivity) activity;
				newTaskActivity1.runOnUiThread(new UiTask(7,this)); 
				break;
		case 4:	ApiClient.put(AppHelper.labelsKey(), (Vector) payload);
				IMSTagActivity imsTagActivity = (IMSTagActivity) activity;
				imsTagActivity.runOnUiThread(new UiTask(8,this)); 
				break;
		default: SelectGroupsActivity groupsActivity = (SelectGroupsActivity)activity;
				groupsActivity.runOnUiThread(new UiTask(12,this));
		}
	}

	
}
