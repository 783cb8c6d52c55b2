/*
 * Edits one message, identified by the MESSAGE_ID extra, and leads to the detail screens for it.
 * onCreate builds the compose view with this activity as its presenter. onResume reads the
 * message, recipient summary, send context, sender settings and groups from the MessageService,
 * fills gaps with defaults, and hands everything to the view. Each navigation callback first
 * stores the message and send context through saveMessage, then starts its target screen with the
 * same id, so that screen reads the saved state. Sending repeats the save and runs the send on a
 * WorkerThread while the view shows progress.
 */
package com.obmerex.mobile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import com.obmerex.assurancenm.R;
import com.obmerex.mobile.SWNApplication;

import app.cache.WorkerThread;
import app.contacts.Address;
import app.model.MessageBase;
import app.model.SendContext;
import app.model.SendRequest;
import app.model.Session;
import app.presenters.ComposeController;
import app.service.MessageService;
import app.views.ActivityView;
import app.views.ComposeMessageView;

import java.util.Vector;

public class ComposeMessageActivity extends BaseActivity implements ComposeController {

	private String messageId;

	ComposeMessageView composeView;
	MessageService messageStore;

	public static final int launchMode = 0;

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View titleView = getWindow().findViewById(android.R.id.title);
		if (titleView != null) {
			ViewParent parent = titleView.getParent();
			if (parent instanceof View) {
				((View)parent).setBackgroundColor(getResources().getColor(R.color.header_color));       			
			}
		} 

		Intent intent = getIntent();
		// The caller must pass MESSAGE_ID; every load and save below is keyed by it.
		messageId = intent.getExtras().getString("MESSAGE_ID");

		setTitle("Compose Message");


		// activity was set to this by BaseActivity.onCreate, which ran just above.
		composeView = new ComposeMessageView(activity);
		composeView.setPresenter(this);
		setContentView(composeView);

		// Created here so that onResume, which always follows onCreate, can read from it.
		messageStore = serviceFactory.createMessageService();
	}

	@Override
	protected final void onResume() {
		super.onResume();

		MessageBase message = messageStore.getScenario(SWNApplication.getSession(), messageId);
		SendRequest summary = messageStore.getRecipientSummary(SWNApplication.getSession());
		SendContext sendContext = messageStore.getGroupInfo(SWNApplication.getSession(), messageId);

		Address settings = messageStore.getSettings(SWNApplication.getSession(), messageId);
		Vector groups = messageStore.getGroups(messageId);

		// Without stored sender settings, the account's sender is used and saved at once, so later
		// reads for this message return it.
		if (settings == null) {
			settings = SWNApplication.getSession().getAccountSettings().getSender();
			messageStore.saveGroupSettings(SWNApplication.getSession(), messageId, settings);
		}

		if (sendContext == null) {
			sendContext = new SendContext();
		}

		// With no device choice, a new Session(0) is set. && binds tighter than ||, so each medium
		// is tested on its own: text chosen with getTextDeviceCount 0, or voice chosen with
		// getVoiceDeviceCount 0, turns both text and voice on.
		if (sendContext.getDevices() == null) {
			sendContext.setDevices(new Session(0));
		} else if (sendContext.getDevices().isText() && summary.getTextDeviceCount() == 0
				|| sendContext.getDevices().isVoice() && summary.getVoiceDeviceCount() == 0) {
			sendContext.getDevices().setText(true);
			sendContext.getDevices().setVoice(true);
		}

		if (message == null) {
			message = new MessageBase();
		}

		composeView.display(message, summary, sendContext, SWNApplication.getSession().getFeatures(), settings, groups);

	}

	@Override
	public final void onSaveRequested(MessageBase message, SendContext sendContext) {
		saveMessage(message, sendContext);
	}

	@Override
	public final void onCloseRequested() {
		finish();
	}

	@Override
	public final void openSpecifyDevices(MessageBase message, SendContext sendContext) {
		saveMessage(message, sendContext);
		Intent intent = new Intent(activity, SpecifyDevicesActivity.class)
		.putExtra("MESSAGE_ID", messageId);
		startActivity(intent);

	}

	private void saveMessage(MessageBase message, SendContext sendContext) {
		// The id is stamped onto the message before it is saved, so the stored scenario matches
		// the key getScenario reads in onResume.
		message.setMessageId(messageId);
		messageStore.saveScenario(SWNApplication.getSession(), message);
		messageStore.saveGroupInfo(SWNApplication.getSession(), messageId, sendContext);
	}

	@Override
	public final void openConferenceFeature(MessageBase message, SendContext sendContext) {
		saveMessage(message, sendContext);
		Intent intent = new Intent(this, ConferenceFeatureActivity.class)
		.putExtra("MESSAGE_ID", messageId);
		startActivity(intent);
	}

	@Override
	public final void openGwbDetails(MessageBase message, SendContext sendContext) {
		saveMessage(message, sendContext);
		
		Intent intent =  new Intent(this, GWBDetailsActivity.class);
		intent.putExtra("MESSAGE_ID", messageId);
		startActivity(intent);
	}

	@Override
	public final void sendMessage(MessageBase message, SendContext sendContext) {
		composeView.showProgress(getResources().getString(R.string.sending));
		getResources().getString(R.string.sending);
		
		// The save and send run on a WorkerThread instead of the UI thread, while the progress set
		// above stays visible.
		WorkerThread.getInstance(new BackgroundTask(this, message, sendContext)).start();
	}

	/**
	 * Saves first, so the send for messageId uses the edits just made on the compose screen.
	 */
	static void sendInBackground(ComposeMessageActivity activity, MessageBase message,
			SendContext sendContext) {

		activity.saveMessage(message, sendContext);

		activity.messageStore.sendMessage(SWNApplication.getSession(), activity.messageId);
	}

	@Override
	public final void openSenderDetails(MessageBase message,SendContext sendContext) {

		saveMessage(message, sendContext);
		Intent intent = new Intent(this, SenderDetailsActivity.class).putExtra("MESSAGE_ID",messageId);
		
		startActivity(intent);
	}

	@Override
	protected final ActivityView getView() {
		return composeView;
	}
	
	@Override
	public final void openImsEditTask(MessageBase message, SendContext sendContext) {
		saveMessage(message, sendContext);
		Intent intent = new Intent(this, IMSNewTaskActivity.class).setAction("com.obmerex.mobile.intent.action.IMS_EDIT_TASK")
				.putExtra("MESSAGE_ID", messageId);
		startActivity(intent);
	}

}
