package app.trace;

/**
 * The method traces under this package's name: {@link app.logging.LogTrace}.
 */
public final class LogTrace extends app.logging.LogTrace {

    /**
     * Private, so this class is never instantiated.
     */
    private LogTrace() {
    }
}
