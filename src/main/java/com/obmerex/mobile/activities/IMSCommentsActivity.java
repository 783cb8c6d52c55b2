/*
 * Shows the comments of one item, identified by the ID and ALERT_ID extras, page by page. Each
 * page is read from the shared cache under a key built from that request and the paging; on a miss
 * a background LoadTask starts. applyPage restarts the list on page 1, appends later pages and
 * keeps a footer while more pages remain. addComment builds a new item from the text and hands it
 * to a background ImsActivityTask.
 */
package com.obmerex.mobile.activities;

import android.os.Bundle;
import android.support.v4.media.session.AppHelper;

import com.obmerex.assurancenm.R;

import app.cache.WorkerThread;
import app.contacts.CodedItem;
import app.contacts.Group;
import app.model.PageInfo;
import app.model.PagedResult;
import app.model.TimedValue;
import app.service.ImsMessageService;
import app.views.ActivityView;
import app.views.CommentsView;
import app.util.ApiClient;
import app.presenters.CommentsListener;

import java.util.Vector;

public class IMSCommentsActivity extends BaseActivity implements CommentsListener {

	public static final int DEFAULT_VALUE = 0;
	CommentsView commentsScreen;
	ScenarioCommentAdapter commentsAdapter;
	ImsMessageService commentService;

	/**
	 * Starts at 1, so onCreate requests the first page right away.
	 */
	int page = 1;
	Group commentRequest;
	Vector comments;

	@Override
	protected final ActivityView getView() {
		return commentsScreen;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.comments);

		commentsScreen = new CommentsView(activity);
		commentsScreen.setPresenter(this);

		comments = new Vector();
		commentsAdapter = new ScenarioCommentAdapter(this, 1);
		commentsScreen.setAdapter(commentsAdapter);

		setContentView(commentsScreen);
		
		commentService = serviceFactory.createImsService();
		
		
		this.commentRequest = new Group();
		this.commentRequest.setGroupId(getIntent().getStringExtra("ID"));
		this.commentRequest.setAlertId(getIntent().getStringExtra("ALERT_ID"));
		loadPage(page, false);
	}

	@Override
	public final void loadPage(int pageNo, boolean isRefresh) {
		
		PageInfo page = new PageInfo(pageNo, 20);
		PagedResult result = null;
		Group filter = this.commentRequest;

		
		if (!isRefresh) {

			result = (PagedResult) ApiClient.fetch(AppHelper.commentsKey(filter, page));

		} else {
			// A refresh evicts the cached comment pages for this request's id, so a new load is
			// always started.
			ApiClient.evict(new Object[] { TimedValue.COMMENTS, filter.getId() });
		}

		if (result == null) {

			commentsScreen.showLoading(getText(R.string.loading_comments));

			WorkerThread.getInstance(new LoadTask(this, page, 4)).start();

		} else {

			applyPage(result);
		}

	}

	final void applyPage(PagedResult results) {

		// The loading indicator is hidden even when results is null.
		commentsScreen.hideLoading();

		if (results != null) {

			if (results.getPaging().getPageNumber() == 1)
				this.comments.clear();


			comments.addAll(results.getItems());
			// The footer stays only while further pages exist.
			commentsAdapter.hasFooter = !results.isLastPage();
			commentsAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public final void addComment(String content) {
		CodedItem message = new CodedItem();
		// Each new comment gets a label from AppHelper.newId() before it is sent.
		message.setId(AppHelper.newId());
		message.setText(content);

		commentsScreen.showLoading(getText(R.string.adding_comments));
		WorkerThread.getInstance(new ImsActivityTask(this, message, 0)).start();
	}
	
}
