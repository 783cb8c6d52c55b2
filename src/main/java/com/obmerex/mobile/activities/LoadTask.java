/*
 * Loads one page of a paged list for a screen off the UI thread and posts it back. The code
 * selects the screen and its service call; request describes the page, and the activity's current
 * search and filter fields go into the call. runInBackground stores the page in loadResult.
 * onComplete posts an ActionRunnable with activity code 1, 2, 3, 5, 6, 8, 15 or 16, and onError
 * posts a ResultRunnable with the same code. Comments and IMSGWBActivity pages are cached here;
 * the others are cached inside ActionRunnable.
 */
package com.obmerex.mobile.activities;

import android.support.v4.media.session.AppHelper;

import com.obmerex.mobile.SWNApplication;

import app.model.PagedResult;
import app.model.PageInfo;
import app.request.ServiceException;
import app.task.BackgroundTask;

import java.util.Vector;

final class LoadTask extends BackgroundTask
{
    /**
     * 0 contact points, 1 contacts list, 2 contact lookup, 3 groups list, 4 comments, 5
     * IMSGWBActivity, 6 scenarios, and any other value selects groups.
     */
    public final int code;
    final BaseActivity activity;
    /**
     * Written on the worker thread and read on the UI thread in ActionRunnable; it stays null if
     * runInBackground throws.
     */
    PagedResult loadResult;
    final PageInfo request;

    @Override
    public final void runInBackground()
        throws ServiceException
    {
        // Same object as request; both names are used below.
        PageInfo pageinfo = request;
        switch(code)
        {
            case 0: 
            	loadResult = ((ContactPointsStatisticsActivity)activity).store.getContactPoints(SWNApplication.getSession(), request, ((ContactPointsStatisticsActivity)activity).messageId, ((ContactPointsStatisticsActivity)activity).pointTypes, ((ContactPointsStatisticsActivity)activity).filters, ((ContactPointsStatisticsActivity)activity).gwbIndex, ((ContactPointsStatisticsActivity)activity).statusId);
            	break;
                    
            // The contacts list passes null as the last argument, where lookup passes its
            // selectedIds.
            case 1: loadResult = ((ContactsListActivity)activity).contactService.getBriefRecipients(((ContactsListActivity)activity).groupId, SWNApplication.getSession(), request, ((ContactsListActivity)activity).searchParams, null);
            	break;
                    
            case 2: loadResult = ((ContactsLookupActivity)activity).contactService.getBriefRecipients(((ContactsLookupActivity)activity).groupId, SWNApplication.getSession(), pageinfo, ((ContactsLookupActivity)activity).searchParams, ((ContactsLookupActivity)activity).selectedIds);
            	break;
                    
            case 3: loadResult = ((GroupsListActivity)activity).groupService.getGroups(SWNApplication.getSession(), request, ((GroupsListActivity)activity).searchQuery, null);
            // The group items are taken out, have their contacts attached, then are put back, so
            // the page handed to the UI carries them.
            Vector vector = loadResult.getItems();
            ((GroupsListActivity)activity).groupService.attachContacts(SWNApplication.getSession(), vector);
            loadResult.setItems(vector);
            // Only right after login does it ask whether mobile groups exist; syncEnabled is
            // written here, before the UI runnable is posted.
            if(((GroupsListActivity)activity).justLoggedIn)
                ((GroupsListActivity)activity).syncEnabled = ((GroupsListActivity)activity).groupService.mobileGroupsExists(SWNApplication.getSession());
            break;
            
            case 4: loadResult = ((IMSCommentsActivity)activity).commentService.getIMMessageComments(SWNApplication.getSession(), ((IMSCommentsActivity)activity).commentRequest, pageinfo);
            break;
                    
            case 5: loadResult = ((IMSGWBActivity)activity).service.getIMMessageGWB(SWNApplication.getSession(), ((IMSGWBActivity)activity).group, pageinfo);
            break;
            
            case 6: loadResult = ((ScenariosActivity)activity).repository.getScenariosList(pageinfo, SWNApplication.getSession());
            break;
            
            // Unlike the groups list, the current selection is passed to the service here.
            default: loadResult = ((SelectGroupsActivity)activity).groupRepository.getGroups(SWNApplication.getSession(), request, ((SelectGroupsActivity)activity).searchQuery, ((SelectGroupsActivity)activity).selectedGroupIds);
            Vector vector1 = loadResult.getItems();
            ((SelectGroupsActivity)activity).groupRepository.attachContacts(SWNApplication.getSession(), vector1);
            loadResult.setItems(vector1);
            break;
            
        }
    }

    @Override
    public final void onComplete()
    {
        PageInfo pageinfo = request;
        switch(code)
        {        
            case 0: ((ContactPointsStatisticsActivity)activity).runOnUiThread(new ActionRunnable(this, 1));
            break;
            
            case 1: ((ContactsListActivity)activity).runOnUiThread(new ActionRunnable(this, 2));
            break;
            
            case 2: ((ContactsLookupActivity)activity).runOnUiThread(new ActionRunnable(this, 3));
            break;
            
            case 3: ((GroupsListActivity)activity).runOnUiThread(new ActionRunnable(this, 5));
            break;
            
            // This cache write runs in onComplete before posting, not in ActionRunnable as for
            // most other codes.
            case 4: app.util.ApiClient.cacheResponse(AppHelper.commentsKey(((IMSCommentsActivity)activity).commentRequest, pageinfo), loadResult);
            ((IMSCommentsActivity)activity).runOnUiThread(new ActionRunnable(this, 6));
            break;
            
            case 5: app.util.ApiClient.cacheResponse(AppHelper.getWordBackKey(((IMSGWBActivity)activity).group, pageinfo), loadResult);
            ((IMSGWBActivity)activity).runOnUiThread(new ActionRunnable(this, 8));
            break;
            
            case 6: ((ScenariosActivity)activity).runOnUiThread(new ActionRunnable(this, 15));
            break;
            
            default: ((SelectGroupsActivity)activity).runOnUiThread(new ActionRunnable(this, 16));
            break;
        }
    }

    @Override
    public final void onError(Exception exception)
    {
        switch(code)
        {        
            case 0: ((ContactPointsStatisticsActivity)activity).runOnUiThread(new ResultRunnable(this, exception, 1));
            break;
            
            case 1: ((ContactsListActivity)activity).runOnUiThread(new ResultRunnable(this, exception, 2));
            break;
            
            case 2: ((ContactsLookupActivity)activity).runOnUiThread(new ResultRunnable(this, exception, 3));
            break;
            
            case 3: ((GroupsListActivity)activity).runOnUiThread(new ResultRunnable(this, exception, 5));
            break;
            
            case 4: ((IMSCommentsActivity)activity).runOnUiThread(new ResultRunnable(this, exception, 6));
            break;
            
            case 5: ((IMSGWBActivity)activity).runOnUiThread(new ResultRunnable(this, exception, 8));
            break;
            
            case 6: ((ScenariosActivity)activity).runOnUiThread(new ResultRunnable(this, exception, 15));
            break;
            
            default: ((SelectGroupsActivity)activity).runOnUiThread(new ResultRunnable(this, exception, 16));
            break;
        }
    }

    /**
     * The page request is fixed for the task's lifetime; a new page needs a new LoadTask.
     */
    public LoadTask(BaseActivity baseactivity, PageInfo pageinfo, int code)
    {
        super();
        this.code = code;
        activity = baseactivity;
        request = pageinfo;
    }
}
