/*
 * Launch screen: starts App Center crash reporting and refuses to run on a rooted device.
 * Otherwise it shows the splash layout and runs LoginRedirectRunnable after three seconds.
 */
package com.obmerex.mobile.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.microsoft.appcenter.crashes.Crashes;
import com.obmerex.assurancenm.R;
import com.obmerex.mobile.SWNApplication;

import reporting.AppCenterInitializer;

import network.RootCheckCallback;

import app.service.ServiceFactory;

import app.recipients.db.GroupContactStore;

public class SplashActivity extends Activity {
    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppCenterInitializer.start(this.getApplication(), Crashes.class);
        // Refuse to run on a rooted device.
        if (new ServiceFactory(SWNApplication.getClientConfig(), new RootCheckCallback(), GroupContactStore.getInstance()).getCache().isDeviceRooted()) {
            Toast.makeText(this, R.string.root_device_detected, Toast.LENGTH_LONG).show();
            // On a rooted device the activity finishes without a layout or the delayed redirect.
            this.finish();
            return;
        }
        this.setContentView(R.layout.activity_splash);
        // Created on the main thread in onCreate, the Handler posts to that thread's looper, so
        // the runnable runs on the UI thread after 3000 ms.
        Handler handler = new Handler();
        LoginRedirectRunnable loginRedirectRunnable = new LoginRedirectRunnable(this);
        handler.postDelayed(loginRedirectRunnable, 3000L);
    }
}
