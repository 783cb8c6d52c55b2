package com.obmerex.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import app.recipients.db.GroupContactStore;

import com.obmerex.assurancenm.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: the launcher's splash leads to the login screen, a rooted device is refused, and a
 * login opens the screen the user's features allow.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends Screens {

    @Test
    public void theLauncherReachesTheLoginScreen() {
        // Reaching the splash through the package's launch intent also checks that the manifest
        // makes SplashActivity the launcher entry.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        SplashActivity splash = (SplashActivity) open(launcher);
        // The main looper is paused under Robolectric, so three seconds are played forward to let
        // work the splash posted with a delay run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(LoginViewActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aRootedDeviceIsRefused() {
        // Saved so the finally block can put it back; otherwise later tests in the same run would
        // see a rooted device.
        String tags = Build.TAGS;
        // "test-keys" in Build.TAGS is the marker the root check must react to, as the
        // isDeviceRooted assertion below shows.
        ReflectionHelpers.setStaticField(Build.class, "TAGS", "test-keys");
        SplashActivity splash;
        try {
            // Built directly rather than through the launch intent; setup() takes the activity
            // through create, start and resume.
            splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // a store that holds its context checks too, and keeps the context for its database
            GroupContactStore store = new GroupContactStore(RuntimeEnvironment.getApplication());
            assertTrue(store.isDeviceRooted());
            assertNotNull(store.getContext());
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "TAGS", tags);
        }

        // These checks need only the finished splash, not the changed TAGS, so they run after the
        // restore.
        assertTrue(splash.isFinishing());
        // No next activity means a refused device never reaches the login screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals(splash.getString(R.string.root_device_detected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSenderLandsOnTheHistoryAndAViewerOnTheGroups() {
        // The sender ("dispatcher", whose features include ANDROID_SEND_MSG) and the viewer log in
        // the same way; only the features they get back decide the screen that opens.
        assertEquals(MessagesHistoryActivity.class.getName(), nextStarted(logIn("dispatcher", "Relay-2024", false)).getComponent().getClassName());
        assertEquals(GroupsListActivity.class.getName(), nextStarted(logIn("viewer", "Lantern55", false)).getComponent().getClassName());
    }
}
