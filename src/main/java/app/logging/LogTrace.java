package app.logging;

import android.support.v4.media.session.AppHelper;

/**
 * Method-exit traces, written through the app's logger.
 */
public class LogTrace {

    /**
     * Protected, so subclasses can exist while nothing else creates an instance.
     */
    protected LogTrace() {
    }

    /** Method exit. */
    public static void exit(Class<?> cls, String method) {
        // Writes the full class name, such as "app.logging.LogTrace".
        AppHelper.traceExit(cls.getName(), method);
    }

    /** Method exit, as the services write it. */
    public static void trace(Class<?> cls, String method) {
        // trace and log only forward here, so all three write the same DEBUG line.
        exit(cls, method);
    }

    /** Method exit, as the login task writes it. */
    public static void log(Class<?> cls, String method) {
        exit(cls, method);
    }
}
