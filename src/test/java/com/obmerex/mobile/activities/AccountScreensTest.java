package com.obmerex.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowInstrumentation.getInstrumentation;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import app.cache.CacheManager;
import app.util.ApiClient;

import com.obmerex.assurancenm.R;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Log in, connection settings, user settings and feedback, through the screens against
 * the stand-in. Native graphics: the settings screens save when their window goes away, and only
 * there does a shown window count as visible.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountScreensTest extends Screens {

    /**
     * Leaving the user settings screen changes the shared cache max age. This puts back the 300000
     * ms default after every test.
     */
    @After
    public void defaultCacheExpiration() {
        ApiClient.setCacheMaxAge(300000);
    }

    /**
     * Message of the most recent dialog. This fails if no dialog has been shown yet.
     */
    private static String shownMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Drains the main looper after the click, so its effects happen before the next assertion.
     */
    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String field(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String screenOf(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void logInChecksTheFormAsksForThePasscodeAndRemembers() {
        boolean[] sent = {false};
        // The hook records whether a Login request reached the server at all.
        server.beforeNext("Login", () -> sent[0] = true);
        // A blank user name is rejected on the device: the dialog appears and no request is sent.
        LoginViewActivity login = logIn(" ", "Relay-2024", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(login.getString(R.string.empty_login_or_password), shownMessage());
        assertFalse(sent[0]);

        logIn("dispatcher", "wrong", false);
        // A wrong password does reach the server, and the server's message is what the dialog
        // shows.
        await(() -> sent[0] && "The user name or password is incorrect.".equals(shownMessage()));

        // This account needs a passcode. The field appears only after the login answer asks for
        // it.
        login = logIn("secure.officer", "Harbor!77", true);
        LoginViewActivity challenged = login;
        await(() -> challenged.findViewById(R.id.passcode_edit).getVisibility() == View.VISIBLE);
        ((EditText) login.findViewById(R.id.passcode_edit)).setText("482913");
        login.findViewById(R.id.login_button).performClick();
        assertEquals(MessagesHistoryActivity.class.getName(), screenOf(nextStarted(login)));

        // A fresh login screen shows the remembered credentials, and keeps the passcode field
        // visible for this account.
        LoginViewActivity next = Robolectric.buildActivity(LoginViewActivity.class).setup().get();
        assertEquals("secure.officer", field(next, R.id.login_edit));
        assertEquals("Harbor!77", field(next, R.id.password_edit));
        assertTrue(((CheckBox) next.findViewById(R.id.remember_checkbox)).isChecked());
        assertEquals(View.VISIBLE, next.findViewById(R.id.passcode_edit).getVisibility());

        // Logging in without remembering clears the saved credentials, so the next login screen
        // starts with empty fields.
        assertEquals(GroupsListActivity.class.getName(), screenOf(nextStarted(logIn("viewer", "Lantern55", false))));
        next = Robolectric.buildActivity(LoginViewActivity.class).setup().get();
        assertEquals("", field(next, R.id.login_edit));
        assertEquals("", field(next, R.id.password_edit));
    }

    @Test
    public void anExpiredSessionLeadsBackToTheLogin() {
        Intent history = nextStarted(logIn("dispatcher", "Relay-2024", false));
        // Once sessions are expired, the next screen's request fails and shows the session-expired
        // dialog.
        server.expireSessions();
        Activity screen = open(history);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && screen.getString(R.string.session_expired).equals(shownMessage()));

        press(DialogInterface.BUTTON_POSITIVE);
        // Accepting the dialog starts the login screen and finishes the current one.
        Intent next = nextStarted(screen);
        assertEquals(LoginViewActivity.class.getName(), screenOf(next));
        assertTrue(screen.isFinishing());
        assertTrue(open(next).findViewById(R.id.login_button).isShown());
    }

    /** Working offline, the login screen goes on to the groups list and closes, so Back on the list leaves. */
    @Test
    public void offlineTheLoginGoesOnToTheGroupsAndCloses() {
        LoginViewActivity login = logIn("viewer", "Lantern55", false);
        GroupsListActivity groups = open(nextStarted(login));
        // Waits for all 8 groups, so the list is loaded before going offline.
        await(() -> groups.groups.size() == 8);
        shadowOf(groups).clickMenuItem(R.id.work_offline);
        // The login screen acts on offline mode when it resumes: it starts the groups list and
        // finishes.
        getInstrumentation().callActivityOnPause(login);
        getInstrumentation().callActivityOnResume(login);
        assertEquals(GroupsListActivity.class.getName(), screenOf(nextStarted(login)));
        assertTrue(login.isFinishing());
    }

    /** Picks an environment on the connection settings screen the login screen opened; leaving the screen saves it. */
    private static Spinner chooseEnvironment(LoginViewActivity login, int position) {
        ActivityController<ConnectionSettingsActivity> settings =
                Robolectric.buildActivity(ConnectionSettingsActivity.class, nextStarted(login)).setup();
        Spinner environments = settings.get().findViewById(R.id.enviroment_spinner);
        environments.setSelection(position);
        // The choice is saved as the screen goes through pause, stop and destroy.
        settings.pause().stop().destroy();
        return environments;
    }

    @Test
    public void theChosenEnvironmentIsUsedAndKept() {
        LoginViewActivity first = Robolectric.buildActivity(LoginViewActivity.class).setup().get();
        shadowOf(first).clickMenuItem(R.id.conn_settings);
        // Position 1 is the Unreachable environment, so the login below fails with the
        // host-unresolved message.
        Spinner environments = chooseEnvironment(first, 1);
        assertEquals(2, environments.getCount());
        assertEquals("Stand-in", environments.getItemAtPosition(0));
        assertEquals("Unreachable", environments.getItemAtPosition(1));

        logIn("dispatcher", "Relay-2024", false);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && first.getString(R.string.host_unresolved).equals(shownMessage()));

        RuntimeEnvironment.getApplication().onCreate();   // a restart
        LoginViewActivity login = Robolectric.buildActivity(LoginViewActivity.class).setup().get();
        // The menu key opens a dialog whose item 0 leads to the connection settings.
        login.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ActivityController<ConnectionSettingsActivity> kept =
                Robolectric.buildActivity(ConnectionSettingsActivity.class, nextStarted(login)).setup();
        // The saved choice survives the restart.
        assertEquals(1, ((Spinner) kept.get().findViewById(R.id.enviroment_spinner)).getSelectedItemPosition());
        kept.pause().stop().destroy();

        login.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Switching back to position 0 lets the login succeed again.
        chooseEnvironment(login, 0);
        assertEquals(MessagesHistoryActivity.class.getName(), screenOf(nextStarted(logIn("dispatcher", "Relay-2024", false))));
    }

    /** The mail the send chooser offers: to the feedback address, with the log file attached or not. */
    private static Intent offeredMail(Activity screen, boolean withLogs) {
        // The positive answer attaches the log file and the negative one sends the mail without
        // it.
        assertEquals(screen.getString(R.string.attache_logs), shownMessage());
        press(withLogs ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0].startsWith("feedback@"));
        List<Uri> logs = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (withLogs) {
            assertEquals(Uri.fromFile(android.support.v4.media.session.AppHelper.logFile()), logs.get(0));
        } else {
            assertEquals(null, logs);
        }
        return mail;
    }

    @Test
    public void feedbackAsksAboutTheLogsAndOffersAMail() {
        LoginViewActivity login = Robolectric.buildActivity(LoginViewActivity.class).setup().get();
        shadowOf(login).clickMenuItem(R.id.feedback_form);
        // With the log attached the mail is ACTION_SEND_MULTIPLE, without it ACTION_SEND.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, offeredMail(login, true).getAction());
        login.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        // Item 1 of the menu key dialog starts the same feedback flow.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(Intent.ACTION_SEND, offeredMail(login, false).getAction());

        MessagesHistoryActivity history = history();
        shadowOf(history).clickMenuItem(R.id.settings);
        Activity settings = open(nextStarted(history));
        // The feedback button on the settings screen offers the same mail.
        settings.findViewById(R.id.feedback_button).performClick();
        offeredMail(settings, true);
    }

    private static ActivityController<UserSettingsActivity> userSettings(Activity from) {
        shadowOf(from).clickMenuItem(R.id.settings);
        return Robolectric.buildActivity(UserSettingsActivity.class, nextStarted(from)).setup();
    }

    @Test
    public void userSettingsAreKeptPerUserAndSetTheCache() {
        GroupsListActivity groups = open(nextStarted(logIn("viewer", "Lantern55", false)));
        await(() -> groups.groups.size() == 8);
        ActivityController<UserSettingsActivity> settings = userSettings(groups);
        assertEquals("viewer", field(settings.get(), R.id.user_name_label));
        ((Spinner) settings.get().findViewById(R.id.cache_expiration_spinner)).setSelection(4);
        ((Spinner) settings.get().findViewById(R.id.sync_expiration_spinner)).setSelection(3);
        // Positions 4 and 3 are the "60 min" and "2 days" read back below. Leaving the screen
        // applies the cache age at once: 3600000 ms is 60 minutes.
        settings.pause().stop().destroy();
        assertEquals(3600000, (int) ReflectionHelpers.getField(CacheManager.getInstance(), "maxAgeMillis"));

        // Settings are kept per user, so the dispatcher still sees the defaults of 5 min and 24
        // hours.
        MessagesHistoryActivity history = history();
        settings = userSettings(history);
        assertEquals("dispatcher", field(settings.get(), R.id.user_name_label));
        assertEquals("5 min", ((Spinner) settings.get().findViewById(R.id.cache_expiration_spinner)).getSelectedItem());
        assertEquals("24 hours", ((Spinner) settings.get().findViewById(R.id.sync_expiration_spinner)).getSelectedItem());
        settings.pause().stop().destroy();

        // The viewer's choices come back after logging in again.
        GroupsListActivity again = open(nextStarted(logIn("viewer", "Lantern55", false)));
        await(() -> again.groups.size() == 8);
        settings = userSettings(again);
        assertEquals("60 min", ((Spinner) settings.get().findViewById(R.id.cache_expiration_spinner)).getSelectedItem());
        assertEquals("2 days", ((Spinner) settings.get().findViewById(R.id.sync_expiration_spinner)).getSelectedItem());
    }

    @Test
    public void theFeedbackFormSends() {
        FeedbackFormActivity form = open(new Intent(RuntimeEnvironment.getApplication(), FeedbackFormActivity.class));
        ((EditText) form.findViewById(R.id.subject_edit)).setText("Login");
        ((EditText) form.findViewById(R.id.body_edit)).setText("Works.");
        form.findViewById(R.id.send_button).performClick();
        // Sending shows this toast and closes the form.
        assertEquals("Feedback Message was sent", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
    }
}
