/*
 * Edits the conference part of one message's send context. onResume loads the stored send context
 * for the MESSAGE_ID extra, together with the account's bridges, into the view. onConferenceClosed
 * writes the view's conference back as that message's send context and then finishes. Because
 * loading happens on every resume, the view picks up changes saved by other screens.
 */
package com.obmerex.mobile.activities;

import android.content.Intent;
import android.os.Bundle;

import com.obmerex.mobile.SWNApplication;

import app.model.SendContext;
import app.presenters.ConferencePresenter;
import app.service.MessageService;
import app.views.ActivityView;
import app.views.ConferenceSettingsView;

public class ConferenceFeatureActivity extends BaseActivity implements ConferencePresenter {

	ConferenceSettingsView conferenceView;
	private MessageService messageStore;
	private String messageId;

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle("Conference");

		conferenceView = new ConferenceSettingsView(activity);
		conferenceView.setPresenter(this);
		setContentView(conferenceView);
		
		Intent intent = getIntent();
		messageId = intent.getExtras().getString("MESSAGE_ID");
		messageStore = serviceFactory.createMessageService();
	}

	@Override
	protected final void onResume() {
		super.onResume();
		
		SendContext sendContext = messageStore.getGroupInfo(SWNApplication.getSession(), messageId);
		conferenceView.loadConference(sendContext, SWNApplication.getSession().getAccountSettings().getBridges());
	}
	
	@Override
	protected final void onPause() {
		super.onPause();
	}

	@Override
	public final void onConferenceClosed() {
		// The stored group info for the message is replaced with whatever the view returns, before
		// the screen closes.
		messageStore.saveGroupInfo(SWNApplication.getSession(), messageId, conferenceView.getConference());

		finish();
	}

	@Override
	protected final ActivityView getView() {
		return conferenceView;
	}


}
