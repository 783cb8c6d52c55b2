/*
 * Delivers a failure or progress value to a screen on the UI thread; target is a task or an
 * activity, and code selects the casts for both. Codes 0–16 other than 13 cast result to Exception
 * and pass it to the activity's handleError, reaching the activity through the task in target.
 * Code 13 handles a failed login, 17 records which group is syncing, and any code outside 0–17
 * ends a synchronization, with result as a String message. The default branch sits among the cases
 * but runs only for codes that no case lists.
 */
package com.obmerex.mobile.activities;

import app.model.Item;
import app.login.LoginFailure;

import java.util.Objects;

/**
 * Runs on the UI thread with a value produced off it, mostly an error of a
 * background task; the code selects the receiving activity.
 */
final class ResultRunnable implements Runnable
{

    public final int code;
    /**
     * Its type depends on code: an Exception for errors, an Item for 17, and a String for the
     * default branch.
     */
    final Object result;
    /**
     * The task for most codes; for 17 and the default branch, the SynchronizationActivity itself.
     */
    final Object target;

    @Override
    public final void run()
    {
        switch(code)
        {
        case 13:
            ((LoginTask)target).activity.loginView.hideProgress();
            if(result instanceof LoginFailure)
            {
                String faultCode = ((LoginFailure)result).faultCode;
                // A LoginFailure whose error code contains TwoFactorRequired shows the prompt
                // instead of an error; passcodeRequired is set so the next attempt continues the login.
                if(faultCode != null && faultCode.indexOf("TwoFactorRequired") >= 0)
                {
                    ((LoginTask)target).activity.passcodeRequired = true;
                    ((LoginTask)target).activity.loginView.enablePasscode();
                    break;
                }
            }
            Objects.toString(result);
            ((LoginTask)target).activity.handleError((Exception)result);
            break;

        case 17:
            ((SynchronizationActivity)target).syncingGroupId = (int)((Item)result).getId();
            ((SynchronizationActivity)target).adapter.notifyDataSetChanged();
            break;

        // Failure of a synchronization: the failed id moves to failedGroupId, syncingGroupId is reset to
        // -1 meaning none is running, and the message is shown.
        default:
            ((SynchronizationActivity)target).failedGroupId = ((SynchronizationActivity)target).syncingGroupId;
            ((SynchronizationActivity)target).syncingGroupId = -1;
            ((SynchronizationActivity)target).adapter.notifyDataSetChanged();
            ((SynchronizationActivity)target).syncView.showGroupsDone((String)result);
            break;

        case 6:
            ((IMSCommentsActivity)((LoadTask)target).activity).handleError((Exception)result);
            break;
            
		case 0:
			((ContactDetailsActivity) ((ActivityTask)target).activity).handleError((Exception)result);
			break;

		case 1:
			((ContactPointsStatisticsActivity) ((LoadTask)target).activity).loading = false;
			((ContactPointsStatisticsActivity) ((LoadTask)target).activity).handleError((Exception)result);
			break;
			
		case 3:
			((ContactsLookupActivity) ((LoadTask)target).activity).handleError((Exception)result);
			break;
			
		case 2:
			((ContactsListActivity) ((LoadTask)target).activity).handleError((Exception)result);
			break;

		case 4:
			((DeliveryStatisticsActivity) ((MessageLoadTask)target).activity).handleError((Exception)result);
			break;

		case 5:
			((GroupsListActivity) ((LoadTask)target).activity).handleError((Exception)result);
			break;
			
		case 7:
			((IMSDetailsActivity) ((ActivityTask)target).activity).handleError((Exception)result);
			break;
			
		case 8:
			((IMSGWBActivity) ((LoadTask)target).activity).handleError((Exception)result);
			break;
			
		case 9:
			((IMSLocationsActivity) ((ActivityTask)target).activity).handleError((Exception)result);
			break;
			
		// Codes 10 and 11 are handled alike; both come from IMSNewTaskTask.
		case 10:
			((IMSNewTaskTask)target).activity.handleError((Exception)result);
			break;
			
		case 11:
			((IMSNewTaskTask)target).activity.handleError((Exception)result);
			break;
			
		case 15:
			((ScenariosActivity) ((LoadTask)target).activity).loading = false;
			((ScenariosActivity) ((LoadTask)target).activity).handleError((Exception)result);
			break;
			
		case 14:
			((MessageInfoActivity)((MessageLoadTask)target).activity).handleError((Exception)result);
			break;
			
		// No activity cast is needed, because handleError is called on the BaseActivity field.
		case 12:
			((ActivityTask)target).activity.handleError((Exception)result);
			break;

		case 16:
			((SelectGroupsActivity) ((LoadTask)target).activity).handleError((Exception)result);
			break;
			
        }
    }

    /**
     * Argument order is (target, result, code); ActivityTask and LoadTask pass themselves, then
     * the exception, then the activity code.
     */
    public ResultRunnable(Object target, Object result, int code)
    {
        this.code = code;
        this.target = target;
        this.result = result;
    }
}
