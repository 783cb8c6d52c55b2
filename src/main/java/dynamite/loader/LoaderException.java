/*
 * Checked exception for loader failures, with an optional underlying cause.
 */
package dynamite.loader;

public final class LoaderException extends Exception {
    LoaderException(String msg) {
        super(msg);
    }

    LoaderException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
