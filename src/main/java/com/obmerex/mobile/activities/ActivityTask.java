/*
 * Runs one of four remote calls off the UI thread for a screen and hands the outcome back. Code 0
 * loads a contact's details, 1 loads conversation details, 2 loads locations, and any other code
 * adds a label from the tag screen. runInBackground leaves its value in result. onComplete caches
 * it where needed and posts an ActionRunnable, while onError posts a ResultRunnable; both map task
 * codes 0, 1, 2 and other to activity codes 0, 7, 9 and 12.
 */
package com.obmerex.mobile.activities;

import android.support.v4.media.session.AppHelper;

import com.obmerex.mobile.SWNApplication;

import app.contacts.GroupMember;
import app.model.Conversation;
import app.model.ResolvedRecipient;
import app.request.ServiceException;
import app.task.BackgroundTask;

import java.util.Vector;

final class ActivityTask extends BackgroundTask
{
    public final int code;
    final BaseActivity activity;
    /**
     * Output for codes 0–2; for the label case, it is the input set by the second constructor.
     */
    Object result;

    @Override
    public final void runInBackground()
        throws ServiceException
    {
        switch(code)
        {
        case 0:
            result = ((ContactDetailsActivity)activity).contactRepository.getContactDetails(((ContactDetailsActivity)activity).contactId, SWNApplication.getSession());
            break;
        case 1:
            ((IMSDetailsActivity)activity).imsService.getIMMessageDetails(SWNApplication.getSession(), ((IMSDetailsActivity)activity).group);
            result = ((IMSDetailsActivity)activity).group;
            break;
        case 2:
            result = ((IMSLocationsActivity)activity).locationService.getIMSLocations(SWNApplication.getSession());
            break;
        default:
            ((IMSTagActivity)activity).dataStore.addLabel(SWNApplication.getSession(), ((IMSTagActivity)activity).tagRequest, (ResolvedRecipient)result);
            break;
        }
    }

    @Override
    public final void onComplete()
    {
        switch(this.code)
        {
            case 0: ((ContactDetailsActivity)this.activity).runOnUiThread(new ActionRunnable(this, 0));
            break;         
                    
            // The conversation is cached under a key derived from the conversation itself, before
            // the UI update is posted.
            case 1: app.util.ApiClient.cacheResponse(AppHelper.imsDetailsKey((Conversation)result), (Conversation)result);
            ((IMSDetailsActivity)this.activity).runOnUiThread(new ActionRunnable(this, 7));      
            break;
            
            case 2: app.util.ApiClient.cacheResponse(AppHelper.locationsKey(), (Vector)result);
            ((IMSLocationsActivity)this.activity).runOnUiThread(new ActionRunnable(this, 9));
            break;
            
            // Adding a label invalidates the cached labels, so the next label load goes to the
            // server.
            default: app.util.ApiClient.invalidate(AppHelper.labelsKey());
            ((IMSTagActivity)this.activity).runOnUiThread(new ActionRunnable(this, 12));
            break;
        }
    }

    @Override
    public final void onError(Exception exception)
    {
        switch(this.code)
        {
            case 0 : ((ContactDetailsActivity)this.activity).runOnUiThread(new ResultRunnable(this, exception, 0));
            break;
            
            case 1: 
            	((IMSDetailsActivity)this.activity).runOnUiThread(new ResultRunnable(this, exception, 7));
            	break;
                    
            case 2: ((IMSLocationsActivity)this.activity).runOnUiThread(new ResultRunnable(this, exception, 9));
           	break;
           
            default: ((IMSTagActivity)this.activity).runOnUiThread(new ResultRunnable(this, exception, 12));
            break;
        }
    }

    public ActivityTask(BaseActivity activity, int code)
    {
        this.code = code;
        this.activity = activity;
    }

    /**
     * Sets code 3, which takes the default branches, and stores the member in result for addLabel
     * and later insertTag.
     */
    public ActivityTask(IMSTagActivity imstagactivity, GroupMember groupmember)
    {
        code = 3;
        activity = imstagactivity;
        result = groupmember;
    }
}
