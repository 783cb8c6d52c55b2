/*
 * Sends the user to the login screen by starting the login activity from the held activity and
 * then finishing that activity. The activity is held only weakly, so if it has already been
 * collected, run does nothing.
 */
package com.obmerex.mobile.activities;

import android.app.Activity;
import android.content.Intent;

import java.lang.ref.WeakReference;

final class LoginRedirectRunnable implements Runnable {
    private final WeakReference activityRef;

	public final void run() {
		Activity currentActivity = (Activity)activityRef.get();

        if (currentActivity != null) {
            Intent intent = LoginViewActivity.createIntent(currentActivity);

            currentActivity.startActivity(intent);
            currentActivity.finish();
        }
	}

	public LoginRedirectRunnable(Activity activity) {
        activityRef = new WeakReference(activity);
	}
}
