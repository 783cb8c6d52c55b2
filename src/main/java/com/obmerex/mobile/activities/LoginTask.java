package com.obmerex.mobile.activities;

import app.util.ApiClient;
import app.contacts.ConnectionRecord;
import app.contacts.FeatureSet;
import app.logging.LogTrace;
import app.model.SessionInfo;
import app.request.ServiceException;
import app.task.BackgroundTask;

/**
 * Logs in, asks for the listed feature names and then connects, all off the UI thread. The results
 * are kept in fields for onComplete.
 */
final class LoginTask extends BackgroundTask {
	FeatureSet features;
	SessionInfo session;
	ConnectionRecord accountSettings;

    final LoginViewActivity activity;
    final String passcode;
    final String username;
    final String password;
    final boolean rememberMe;

	@Override
	public final void runInBackground()throws ServiceException {
		android.support.v4.media.session.AppHelper.traceEntry(LoginTask.class.getName(), "longOperation");

		ApiClient.ensureReady();

		activity.accountService = activity.serviceFactory.createAccountService();
		// Username and password are trimmed before login, so surrounding whitespace never reaches
		// the server; the passcode is passed as given.
		session = activity.accountService.login(username.trim(), password.trim(), passcode);

		features = new FeatureSet();
		// features is filled in by getUserFeatures, so it has to be created before this call.
		activity.accountService.getUserFeatures(session, new String[] {"GWB", "SEND_MSG", "ANDROID_SEND_MSG", "ANDROID_ACCESS", "IMS_MANAGER", "NO_RECIPIENTS", "CONFCALL", "ANDROID_ADDRBOOK", "ContactPoint:View"}, features);

		// getAccountSettings needs the session that login returned, so this call must stay after login.
		accountSettings = activity.accountService.getAccountSettings(session);

		LogTrace.log(LoginTask.class, "loginRequested");
	}

	LoginTask(LoginViewActivity activity, String username, String password, boolean remember, String passcode) {
		this.activity = activity;

		this.username = username;
		this.password = password;
		rememberMe = remember;
		this.passcode = passcode;
	}

	@Override
	public final void onError(Exception e) {
		activity.runOnUiThread(new ResultRunnable(this, e, 13));
	}

	@Override
	public final void onComplete() {
		activity.runOnUiThread(new ActionRunnable(this, 13));
	}
}
