/*
 * Loads message details for one of two activities: mode 0 serves DeliveryStatisticsActivity and
 * any other mode serves MessageInfoActivity. The result is written straight into that activity's
 * field, messageDetails or details. Completion posts ActionRunnable, and failure posts
 * ResultRunnable, with code 4 or 14 through runOnUiThread.
 */
package com.obmerex.mobile.activities;

import com.obmerex.mobile.SWNApplication;

import app.request.ServiceException;

import app.task.BackgroundTask;

final class MessageLoadTask extends BackgroundTask {

	/**
	 * The mode must match the activity's class, or the cast in each method throws.
	 */
	public final int mode;
	final BaseActivity activity;
	
	public MessageLoadTask(BaseActivity activity, int mode) {
		this.mode =mode;
		this.activity = activity;
	}
	
	@Override
	public void runInBackground() throws ServiceException {
		switch(mode)
		{
		case 0:
			DeliveryStatisticsActivity statisticsActivity = (DeliveryStatisticsActivity) activity; 
			statisticsActivity.messageDetails  = 
					statisticsActivity.messageService.getMessageDetails(
							statisticsActivity.messageId,
							SWNApplication.getSession().getSessionInfo());
			
			break;
		default:
			MessageInfoActivity messageActivity = (MessageInfoActivity) activity;
			messageActivity.details
					= messageActivity.dataSource.getMessageDetails(
							messageActivity.messageId,
							SWNApplication.getSession().getSessionInfo());
			break;
		}
	}

	@Override
	public void onError(Exception e) {
		switch(mode)
		{
		case 0:
			((DeliveryStatisticsActivity)activity).runOnUiThread(new ResultRunnable(this,e,4));
			break;
		default:
			((MessageInfoActivity)activity).runOnUiThread(new ResultRunnable(this,e,14));
			break;
		}
	}

	@Override
	public void onComplete() {
		switch(mode)
		{
		case 0:
			((DeliveryStatisticsActivity)activity).runOnUiThread(new ActionRunnable(this, 4));
			break;
		default:
			((MessageInfoActivity)activity).runOnUiThread(new ActionRunnable(this,14));
			break;
		}
	}

}
