/*
 * Holds static checks that throw when a reference is null or a call runs on the wrong thread, two
 * attribute arrays, and two mutable static fields shared by all callers.
 */
package app.util;

import android.os.Looper;

import com.obmerex.assurancenm.R;

import handler.ImsFailureNotifier;

/**
 * Static helper methods for testing arguments and state.
 */
public class ServiceLocator {

    public static void checkNotNull(final Object reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
    }

    public static void checkNotNullWithMessage(final Object reference, final String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        }
    }

    public static void checkHandlerThread(final ImsFailureNotifier handler) {
        // Looper.myLooper() is null on a thread without a looper, so such a thread always fails
        // this check.
        if (Looper.myLooper() != handler.getLooper()) {
            throw new IllegalStateException("Must be called on the handler thread");
        }
    }

    /**
     * As with the array below, entry order fixes each attribute's index in a TypedArray obtained
     * with it.
     */
    public static final int[] coordinatorLayoutAttrs = new int[]{
            R.attr.keylines,
            R.attr.statusBarBackground};

    public static final int[] coordinatorLayoutParamsAttrs = new int[]{
            android.R.attr.layout_gravity,
            R.attr.layout_anchor,
            R.attr.layout_anchorGravity,
            R.attr.layout_behavior,
            R.attr.layout_dodgeInsetEdges,
            R.attr.layout_insetEdge,
            R.attr.layout_keyline};

    /**
     * Public, mutable and unsynchronised, so every caller shares and may change the same values.
     */
    public static boolean debugFlag = false;
    public static String sessionName;
}
