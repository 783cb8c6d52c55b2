package reporting;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the crash-reporting service's start, which this build does not carry: it records
 * that reporting was asked for and sends nothing.
 */
public final class AppCenterInitializer {

    private AppCenterInitializer() {
    }

    public static void start(Application application, Class<?>... services) {
        Log.i("SWN", "crash reporting is not part of this build; " + services.length + " service(s) not started");
    }
}
