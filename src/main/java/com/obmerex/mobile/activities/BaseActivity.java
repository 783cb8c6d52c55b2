/*
 * Gives every screen a shared base. onCreate locks portrait orientation, tints the title bar's
 * parent, and builds the ServiceFactory that subclasses use for their services; it closes the
 * screen when the factory's cache reports a rooted device. onResume checks the required
 * permissions and requests the whole list if any one is missing, and onRequestPermissionsResult
 * finishes the screen when the first answer is not a grant. handleError turns an exception into an
 * error code through ServiceException.setErrorCode and a dialog on the subclass's view, testing in
 * order: connectivity, host or connection failure, login failure, service message, then a generic
 * fallback.
 */
package com.obmerex.mobile.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.media.session.AppHelper;
import android.view.View;
import android.view.ViewParent;
import android.widget.Toast;

import com.obmerex.assurancenm.R;
import com.obmerex.mobile.SWNApplication;

import app.util.ApiClient;
import app.login.LoginFailure;
import app.permissions.PermissionHelper;
import app.recipients.db.GroupContactStore;
import app.request.ServiceException;
import network.RootCheckCallback;
import app.service.ServiceFactory;
import app.views.ActivityView;

import java.net.ConnectException;
import java.net.UnknownHostException;

public abstract class BaseActivity extends Activity {

	/**
	 * Matched in onRequestPermissionsResult, so only answers to this class's own request are acted
	 * on.
	 */
	private int permissionRequestCode = 1001;
	private String[] requiredPermissions = { 
			Manifest.permission.CALL_PHONE,
	};

	/**
	 * Each subclass returns the view that handleError hides progress on and shows dialogs through,
	 * so it must exist before any error is handled.
	 */
	protected abstract ActivityView getView();
	protected BaseActivity activity;
	protected ServiceFactory serviceFactory;

    public final void handleError(Exception ex) {

		// Code 1 stays as the result unless a later branch overwrites it; a ServiceException or an
		// unrecognised exception keeps 1.
		ServiceException.setErrorCode(1);
    	
    	AppHelper.logError(ex);
    	
    	ApiClient.reset();
    	
		getView().hideProgress();
		
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// Connectivity is tested before the exception type, so a login failure raised while
		// offline still shows the connection dialog.
		if (networkInfo == null || !networkInfo.isConnected()) {
			getView().showConfirm(getResources().getString(R.string.connection_failed),
					new DialogClickListener(this, 0));
			return;
		} 

		// ****** Host resolution / connection exception *********
		if (ex instanceof UnknownHostException || ex instanceof ConnectException) {

			ServiceException.setErrorCode(14);
			
			getView().showError(getResources().getString(R.string.host_unresolved));
			return;
		} 
		
		// ******* Login exception ********
		if (ex instanceof LoginFailure) {
			LoginFailure loginEx = (LoginFailure)ex;
			
			if (loginEx.faultCode != null && loginEx.faultCode.trim().length() > 0) {
				// Only a non-blank fault code containing one of the two markers counts as an
				// expired session; any other code, including null, falls through to code 5 with
				// the fault message.
				if (loginEx.faultCode.indexOf("s:INVALID_SESSION_TOKEN") >= 0 ||
					loginEx.faultCode.indexOf("s:AccessDenied") >= 0) {
					
					ServiceException.setErrorCode(9);
					
					getView().showConfirm(getResources().getString(R.string.session_expired), 
						new DialogClickListener(this, 1));
					return;
				}
			} 

			ServiceException.setErrorCode(5);
			getView().showError(loginEx.faultMessage);
			return;
		}

		// ******* Service exception ********
		if (ex instanceof ServiceException) {
			// A ServiceException with a null or blank message drops to the generic text below.
			if (ex.getMessage() != null && ex.getMessage().trim().length() > 0) {
				getView().showError(ex.getMessage());
				return;
			}
		}

		getView().showError("Unknown Error");
	
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		View titleView = getWindow().findViewById(android.R.id.title);
       	if (titleView != null) {
       		ViewParent parent = titleView.getParent();
       		if (parent instanceof View) {
       			((View)parent).setBackgroundColor(getResources().getColor(R.color.header_color));       			
       		}
       	} 

		activity = this;

		// serviceFactory is assigned here, so subclasses must call super.onCreate before they
		// create services from it.
		serviceFactory = new ServiceFactory(SWNApplication.getClientConfig(), new RootCheckCallback(), GroupContactStore.getInstance());
		
		if (serviceFactory.getCache().isDeviceRooted()) {
			
			Toast toast = Toast.makeText(this, R.string.root_device_detected, Toast.LENGTH_LONG);
			toast.show();

			// finish does not stop this method, so subclass onCreate code still runs after super
			// returns.
			finish();
		} 
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		boolean granted = true;
		for (String permission : requiredPermissions) {
			if (permission == null) {
				throw new IllegalArgumentException("permission is null");
			}
			// Stops at the first permission not granted, since one missing entry is enough to
			// request the whole list.
			if (checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
				granted = false;
				break;
			}
		}
		
		if (!granted) {
			PermissionHelper.requestPermissions(permissionRequestCode, this, requiredPermissions);
		}
	}
	
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
    
        if (requestCode != permissionRequestCode)
            return;
        
        // Only the first result is checked, which covers the single entry in requiredPermissions;
        // an empty result also closes the screen.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
            finish();
        
    }	
}
