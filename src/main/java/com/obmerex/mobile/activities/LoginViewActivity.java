/*
 * Login screen. onCreate fills the view from remembered credentials when the credentials manager
 * has any. login rejects a blank user name or password, and otherwise starts a LoginTask on a
 * worker thread behind a loading indicator. The error code held by ServiceException steers the
 * lifecycle: login resets it to 0, and onPause ends the process when it is 9. onResume goes to the
 * groups list when offline, closes the screen when waitingForLogin is set and the code is not 9,
 * and otherwise clears both. The screen can also build a feedback email, with log files attached
 * if requested.
 */
package com.obmerex.mobile.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.session.AppHelper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.obmerex.assurancenm.R;

import app.model.Credentials;
import app.request.ServiceException;
import app.service.AccountService;
import app.service.CredentialsManager;
import app.cache.WorkerThread;
import app.views.ActivityView;
import app.views.LoginView;

import app.util.ApiClient;

import app.presenters.LoginController;

import java.util.ArrayList;
import java.util.Vector;

public class LoginViewActivity extends BaseActivity implements LoginController {

    AccountService accountService;

    CredentialsManager accountStore;

    LoginView loginView;

    Credentials savedCredentials;

    /**
     * Only read and cleared in this file. When it is true at resume and the error code is not 9,
     * the screen finishes.
     */
    boolean waitingForLogin = false;

    boolean passcodeRequired = false;

    @Override
    protected final ActivityView getView() {
        return loginView;
    }


    public final void login(String login, String password, String passcode,
                            boolean isRememberMe) {

        AppHelper.traceEntry(getClass().getName(), "loginRequested");
        ApiClient.checkSession();
        // Input is trimmed, so a whitespace-only user name or password also shows the alert and
        // starts no task.
        if (login.trim().length() == 0 || password.trim().length() == 0) {
            loginView.showAlert(getResources().getString(
                    R.string.empty_login_or_password));
        } else {
            // The code is reset before the task starts, so a code left from an earlier attempt
            // does not trigger the checks in onPause or onResume.
            ServiceException.setErrorCode(0);
            loginView.showLoading(getResources().getString(R.string.login));
            Thread loginThread = WorkerThread
                    .getInstance(new LoginTask(LoginViewActivity.this,
                            login, password, isRememberMe, passcode));
            loginThread.start();

            AppHelper.traceExit(getClass().getName(), "loginRequested");
            ApiClient.checkSession();
        }
    }

    public final void sendFeedbackEmail(boolean attachLogs) {
        // Attaching logs needs ACTION_SEND_MULTIPLE, because EXTRA_STREAM then carries a list of
        // URIs. Without logs, plain ACTION_SEND is used.
        Intent sendIntent = new Intent(attachLogs ?
                Intent.ACTION_SEND_MULTIPLE :
                Intent.ACTION_SEND);


        sendIntent.putExtra(Intent.EXTRA_EMAIL,
                new String[]{"feedback@support.example"});
        sendIntent.setType("vnd.android.cursor.dir/email");

        if (attachLogs) {
            Vector list = ApiClient.getLogUris();

            // The elements are copied into an ArrayList because putParcelableArrayListExtra takes
            // an ArrayList. Each element must be a Uri, or the cast fails.
            ArrayList<Uri> files = new ArrayList<Uri>();

            for (int i = 0; i < list.size(); i++) {
                files.add((Uri) list.elementAt(i));
            }

            sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        }

        // Opens through a chooser with request code 1. onActivityResult only passes the result on
        // to super.
        startActivityForResult(Intent.createChooser(sendIntent, "Send mail..."), 1);
    }


    public final void attachLogs() {
        // Only shows the confirmation; no email is built here.
        loginView.showConfirm(getResources().getString(R.string.attache_logs));
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode,
                                          Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected final void onCreate(Bundle savedInstanceState) {

        AppHelper.traceEntry(getClass().getName(), "onCreate");
        ApiClient.checkSession();

        super.onCreate(savedInstanceState);

        setTitle("Login");

        accountStore = serviceFactory.createCredentialsManager();

        savedCredentials = accountStore.getCredentialsIfRemembered();

        // A null result means nothing was remembered, and the view starts empty.
        if (savedCredentials != null) {
            loginView = new LoginView(activity,
                    savedCredentials.getUsername(),
                    savedCredentials.getPassword(),
                    savedCredentials.getPasscode());
        } else {
            loginView = new LoginView(activity);
        }

        loginView.setHost(this);

        loginView.setVersion();

        setContentView(loginView);


        AppHelper.traceExit(getClass().getName(), "onCreate");
        ApiClient.checkSession();
    }


    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            loginView.showMenu();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }


    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.login_menu, menu);
        return true;
    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        loginView.handleMenuItem(item.getItemId());
        return true;
    }

    @Override
    protected final void onPause() {
        super.onPause();
        // Error code 9 ends the whole process through System.exit(0), not just this activity.
        if (ServiceException.getErrorCode() == 9) {
            System.exit(0);
        }
    }

    @Override
    protected final void onResume() {
        super.onResume();
        // When offline, the screen skips the login, goes to the groups list and closes.
        if (AppHelper.offline) {
            final Intent intent = GroupsListActivity.createIntent(this, false, false);
            startActivity(intent);
            finish();
        } else if (waitingForLogin
                && ServiceException.getErrorCode() != 9) {
            finish();
        } else {
            waitingForLogin = false;
            ServiceException.setErrorCode(0);
        }
    }

    /**
     * CLEAR_TOP removes any activities above an existing instance of this screen in the task and
     * brings it to the front.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, LoginViewActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
}
