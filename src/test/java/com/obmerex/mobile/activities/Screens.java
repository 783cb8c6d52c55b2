package com.obmerex.mobile.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.media.session.AppHelper;
import android.widget.CheckBox;
import android.widget.EditText;

import app.recipients.db.GroupContactStore;
import app.request.ServiceException;

import com.obmerex.assurancenm.R;

import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;
import standin.Store;

/**
 * Base of the tests that use the screens as a user does, against the stand-in server: the device
 * (the call permission granted, free space), the server, and waiting for the worker thread.
 */
public abstract class Screens {

    protected StandInServer server;

    @Before
    public void startDevice() throws Exception {
        // Granted again for every test, since Robolectric gives each test a new application with
        // no permissions held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The data directory reports 100000 blocks with 50000 free and available, so a free-space
        // check there passes.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        // A static value; reset so an error code set in one test does not reach the next.
        ServiceException.setErrorCode(0);
        // a new device: the local copy's store is otherwise bound to the first test's application
        ReflectionHelpers.setStaticField(GroupContactStore.class, "contextBoundInstance", null);
        AppHelper.offline = false;   // and online, whatever an earlier test left
        // Started on a fixed port, so stopServer must run after every test or the next start may
        // find the port in use.
        server = StandInServer.start(StandInServer.PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Adds the groups "Zone 201" to "Zone 217" to the stand-in's, synchronized to devices or not. */
    protected void addZones(boolean mobileSync) {
        // The server's threads read the same store, so tests change it only while holding its
        // monitor.
        synchronized (server.store()) {
            // Ids 201 to 217 inclusive: 17 groups.
            for (long id = 201; id <= 217; id++) {
                server.store().groups.put(id, new Store.Group(id, "Zone " + id, "", "Normal", mobileSync));
            }
        }
    }

    /** Runs the UI thread's work until the condition holds; the worker thread works meanwhile. */
    protected static void await(BooleanSupplier condition) {
        // Checked before any idling, so a condition that already holds returns at once.
        boolean met = condition.getAsBoolean();
        // At most 500 rounds of 20 ms, about 10 seconds, before the test fails.
        for (int i = 0; i < 500 && !met; i++) {
            // Runs what the worker thread has posted back to the UI thread.
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(20_000_000);
            met = condition.getAsBoolean();
        }
        assertTrue("timed out", met);
    }

    /** The activity that this one starts next, waited for. */
    protected static Intent nextStarted(Activity from) {
        // An array, because the lambda can only capture an effectively final local.
        Intent[] next = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so it is kept the first time it
        // is non-null.
        await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Opens the screen an intent names, as the system would. */
    protected static <T extends Activity> T open(Intent intent) {
        try {
            // The intent must name its component; an implicit intent fails here.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The history after a dispatcher's login, its first page shown. */
    protected static MessagesHistoryActivity history() {
        MessagesHistoryActivity history = open(nextStarted(logIn("dispatcher", "Relay-2024", false)));
        await(() -> !history.loading);
        return history;
    }

    /** The login screen, with the form filled in and Log in pressed. */
    protected static LoginViewActivity logIn(String username, String password, boolean remember) {
        LoginViewActivity login = Robolectric.buildActivity(LoginViewActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_edit)).setText(username);
        ((EditText) login.findViewById(R.id.password_edit)).setText(password);
        ((CheckBox) login.findViewById(R.id.remember_checkbox)).setChecked(remember);
        // Fails with an assertion rather than a NullPointerException if the layout lacks the
        // button.
        assertNotNull(login.findViewById(R.id.login_button));
        login.findViewById(R.id.login_button).performClick();
        return login;
    }
}
