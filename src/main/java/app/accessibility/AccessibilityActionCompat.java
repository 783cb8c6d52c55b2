/*
 * Wraps platform accessibility actions in objects that keep the platform action in one field. Each
 * is built from an action id with a null label. Only the focus and clear-focus wrappers are kept
 * as public constants. The static initializer builds the other standard ids and drops them. It
 * then calls helpers in other classes, each only when Build.VERSION.SDK_INT reaches the level its
 * check names: M, N, O or P.
 */
package app.accessibility;

import android.os.Build;
import android.support.v4.media.ScrollUpAndRightActions;
import android.support.v4.media.ScrollLeftAndContextClickActions;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.media.TooltipActions;

import app.compat.Api28Actions;
import app.util.DateFormats;

public final class AccessibilityActionCompat {

    /**
     * Kept wrappers are built once, when the class initializes, and every caller shares them.
     */
    public static final AccessibilityActionCompat ACTION_FOCUS =
            new AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_FOCUS);

    public static final AccessibilityActionCompat ACTION_CLEAR_FOCUS =
            new AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_CLEAR_FOCUS);

    static {

        // The remaining action ids are constructed but not kept
        new AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_SELECT);
        new AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_CLEAR_SELECTION);
        new AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_CLICK);
        new AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_LONG_CLICK);
        new AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS);
        new AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS);
        new AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_NEXT_AT_MOVEMENT_GRANULARITY);
        new AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_PREVIOUS_AT_MOVEMENT_GRANULARITY);
        new AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_NEXT_HTML_ELEMENT);
        new AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_PREVIOUS_HTML_ELEMENT);
        new AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
        new AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD);
        new AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_COPY);
        new AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_PASTE);
        new AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_CUT);
        new AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_SET_SELECTION);
        new AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_EXPAND);
        new AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_COLLAPSE);
        new AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_DISMISS);
        new AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_SET_TEXT);

        // The SDK level is read once and reused by every check below. The shown helpers read
        // AccessibilityAction constants that the platform has only from M (show on screen, scroll
        // to position, scroll down) and from N (set progress), so each call must stay behind its
        // level check.
        int sdkInt = Build.VERSION.SDK_INT;

        if (sdkInt >= Build.VERSION_CODES.M) {
            ScrollAccessibilityActions.showOnScreen();
        }

        if (sdkInt >= Build.VERSION_CODES.M) {
            ScrollAccessibilityActions.scrollToPosition();
        }

        if (sdkInt >= Build.VERSION_CODES.M) {
            ScrollUpAndRightActions.scrollUp();
        }

        if (sdkInt >= Build.VERSION_CODES.M) {
            ScrollLeftAndContextClickActions.scrollLeft();
        }

        if (sdkInt >= Build.VERSION_CODES.M) {
            ScrollAccessibilityActions.scrollDown();
        }

        if (sdkInt >= Build.VERSION_CODES.M) {
            ScrollUpAndRightActions.scrollRight();
        }

        if (sdkInt >= Build.VERSION_CODES.M) {
            ScrollLeftAndContextClickActions.contextClick();
        }

        if (sdkInt >= Build.VERSION_CODES.N) {
            ProgressAccessibilityActions.setProgress();
        }

        if (sdkInt >= Build.VERSION_CODES.O) {
            DateFormats.preloadAction();
        }

        if (sdkInt >= Build.VERSION_CODES.P) {
            TooltipActions.showTooltip();
        }

        if (sdkInt >= Build.VERSION_CODES.P) {
            Api28Actions.preloadAction();
        }

    }

    /**
     * Holds the platform AccessibilityAction, typed as Object.
     */
    final Object action;

    /**
     * Builds the platform action from the id with a null label, then passes it to the
     * package-private constructor.
     */
    public AccessibilityActionCompat(int id) {
        this(new AccessibilityNodeInfo.AccessibilityAction(id, null));
    }

    /**
     * Used by the id constructor; stores the given action as it is.
     */
    AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction value) {
        this.action = value;
    }

}
