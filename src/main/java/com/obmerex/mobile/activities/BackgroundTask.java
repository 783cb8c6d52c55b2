/*
 * Runs one of three service calls off the UI thread and reports back on the UI thread, with kind
 * choosing the path: 0 sends a composed message, 1 loads a page of IM console messages, and any
 * other value loads a page of message history. runInBackground does the work and stores any page
 * in result. For send, console and history respectively, onError posts FailureTask kind 0, 2 or 9
 * and onComplete posts UiTask kind 1, 3 or 10, and those runnables read activity, data and result
 * back from this object.
 */
package com.obmerex.mobile.activities;

import com.obmerex.mobile.SWNApplication;

import app.util.ApiClient;
import app.model.MessageBase;
import app.model.PageInfo;
import app.model.PagedResult;
import app.model.SendContext;
import app.request.ServiceException;

final class BackgroundTask extends app.task.BackgroundTask {
  final BaseActivity activity;
  final Object data;
  /**
   * For kind 0 this holds the message to send from construction; for the other kinds
   * runInBackground fills it with the loaded PagedResult that onComplete and UiTask read.
   */
  Object result;
  public final int kind;

  public BackgroundTask(ComposeMessageActivity composeActivity, MessageBase message, SendContext sendContext) {
    this.kind = 0;
    this.activity = composeActivity;
    this.result = message;
    this.data = sendContext;
  }

  /**
   * Callers pass 1 for the console path; any value other than 0 or 1 selects the history path, and
   * data must be the PageInfo of the page to load.
   */
  public BackgroundTask(BaseActivity activity, PageInfo pageInfo, int kind) {
    this.kind = kind;
    this.activity = activity;
    this.data = pageInfo;
  }

  @Override
  public final void runInBackground() throws ServiceException {
    switch(this.kind) {
    default:
      MessagesHistoryActivity historyActivity = (MessagesHistoryActivity)this.activity;
      PageInfo page = (PageInfo)this.data;
      
      // The mobile-groups check runs only on a load made just after login; otherwise syncEnabled
      // keeps the value it already has.
      if (historyActivity.justLoggedIn) {
	    historyActivity.syncEnabled = historyActivity.groupService.mobileGroupsExists(SWNApplication.getCurrentUser());
	  } 
      
      this.result = historyActivity.dataSource.getMessagesHistory(page, SWNApplication.getCurrentUser());
      break;
    case 1:
      IMSConsoleActivity consoleActivity = (IMSConsoleActivity)this.activity;
      PageInfo pageInfo = (PageInfo)this.data;
      
      // Without a search filter the page comes from the last-selected list; with one the filtered
      // query is used, and both share the class-wide sort order and sort field.
      if (consoleActivity.searchFilter == null) {
	this.result = consoleActivity.consoleService.getIMMessages(SWNApplication.getCurrentUser(), consoleActivity.getLastSelected(), pageInfo, IMSConsoleActivity.descending, 
						       IMSConsoleActivity.sortField);
	  } else {
	this.result = consoleActivity.consoleService.getFilteredIMMessages(SWNApplication.getCurrentUser(), consoleActivity.searchFilter, pageInfo, IMSConsoleActivity.descending, 
						       IMSConsoleActivity.sortField);
	  }
      break;
    case 0:
      ComposeMessageActivity.sendInBackground((ComposeMessageActivity)this.activity, (MessageBase)this.result, (SendContext)this.data);
      break;
    }
  }

  @Override
  public final void onError(Exception error) {
    switch(this.kind) {
    default:
      MessagesHistoryActivity historyActivity = (MessagesHistoryActivity)this.activity;
      historyActivity.runOnUiThread(new FailureTask(this, error, 9));
      break;
    case 1:
      IMSConsoleActivity consoleActivity = (IMSConsoleActivity)this.activity;
      consoleActivity.runOnUiThread(new FailureTask(this, error, 2));
      break;
    case 0:
      ComposeMessageActivity composeActivity = (ComposeMessageActivity)this.activity;
      composeActivity.runOnUiThread(new FailureTask(this, error, 0));
      break;
    }
  }

  @Override
  public final void onComplete() {
    switch(this.kind) {
    default:
      MessagesHistoryActivity historyActivity = (MessagesHistoryActivity)this.activity;
      historyActivity.runOnUiThread(new UiTask(10, this));
      break;
    case 1:
      IMSConsoleActivity consoleActivity = (IMSConsoleActivity)this.activity;
      // Only unfiltered pages are cached, since the key is built from the selected list, page and
      // sort settings and has no filter part.
      if (consoleActivity.searchFilter == null) {
	ApiClient.put(android.support.v4.media.session.AppHelper.consolePageKey(consoleActivity.getLastSelected(), (PageInfo)this.data, 
						  IMSConsoleActivity.descending, IMSConsoleActivity.sortField), (PagedResult)this.result);
      }

      consoleActivity.runOnUiThread(new UiTask(3, this));
      break;
    case 0:
      ComposeMessageActivity composeActivity = (ComposeMessageActivity)this.activity;
      composeActivity.runOnUiThread(new UiTask(1, this));
    }
  }
}
