package start;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start, on Robolectric as the host: the stand-in server, then the launcher's
 * part — the manifest's MAIN/LAUNCHER activity, its splash run out, the activity it starts —
 * printing that screen's title and what it shows, with a screenshot under target/. It asserts
 * nothing; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The server starts before any activity, so calls the app makes while starting find it;
        // the finally block frees the port even when a step throws.
        StandInServer server = StandInServer.start(StandInServer.PORT);
        try {
            Application application = RuntimeEnvironment.getApplication();
            // Granted before the first activity is built, so a permission check made during
            // startup already sees it.
            shadowOf(application).grantPermissions(Manifest.permission.CALL_PHONE);
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(application.getPackageName());
            List<ResolveInfo> found = application.getPackageManager().queryIntentActivities(launcher, 0);
            // Takes the first launcher activity only; with none declared, get(0) throws.
            Class<? extends Activity> splash = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
            Robolectric.buildActivity(splash, launcher).setup();
            // Runs main-looper tasks due within four seconds, so the splash's delayed start of the
            // next screen happens. A longer delay leaves next null below.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

            // Robolectric only records the started intent and does not launch it, so it is built
            // by hand next.
            Intent next = shadowOf(application).getNextStartedActivity();
            Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            // Runs what setup posted before the views are read.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Screen: " + screen.getClass().getSimpleName() + " — " + screen.getTitle());
            View root = screen.getWindow().getDecorView();
            print(root, "  ");
            System.out.println("Screenshot: " + screenshot(root, new File("target/start-screen.png")));
        } finally {
            server.stop();
        }
    }

    private static void print(View view, String indent) {
        // A hidden view's whole subtree is skipped. The indent never grows, so the output is a
        // flat list.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(indent + view.getClass().getSimpleName() + ": " + text.getText()
                    + (text.getHint() == null ? "" : " [" + text.getHint() + "]"));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }

    private static String screenshot(View root, File file) throws Exception {
        // createBitmap throws when the decor view has zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream creates no folders, so target/ must already exist.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
