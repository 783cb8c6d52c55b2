package app.accessibility;

import android.os.Build;
import android.support.v4.media.ScrollUpAndRightActions;
import android.support.v4.media.ScrollLeftAndContextClickActions;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.media.TooltipActions;

import app.compat.Api28Actions;
import app.util.DateFormats;

/**
 * Wraps a platform accessibility action made from an id.
 */
public final class AccessibilityActionCompat {

    public static final AccessibilityActionCompat ACTION_FOCUS =
            new AccessibilityActionCompat(1);

    public static final AccessibilityActionCompat ACTION_CLEAR_FOCUS =
            new AccessibilityActionCompat(2);

    static {

        // The remaining action ids are constructed but not kept
        new AccessibilityActionCompat(4);
        // Ids are single bits, each double the one before.
        new AccessibilityActionCompat(8);
        new AccessibilityActionCompat(16);
        new AccessibilityActionCompat(32);
        new AccessibilityActionCompat(64);
        new AccessibilityActionCompat(128);
        new AccessibilityActionCompat(256);
        new AccessibilityActionCompat(512);
        new AccessibilityActionCompat(1024);
        new AccessibilityActionCompat(2048);
        new AccessibilityActionCompat(4096);
        new AccessibilityActionCompat(8192);
        new AccessibilityActionCompat(16384);
        new AccessibilityActionCompat(32768);
        new AccessibilityActionCompat(65536);
        new AccessibilityActionCompat(131072);
        new AccessibilityActionCompat(262144);
        new AccessibilityActionCompat(524288);
        new AccessibilityActionCompat(1048576);
        new AccessibilityActionCompat(2097152);

        // Each call touches a constant that exists only from the checked API level, so lower
        // levels never load it.
        int sdkInt = Build.VERSION.SDK_INT;

        if (sdkInt >= 23) {
            ScrollAccessibilityActions.showOnScreen();
        }

        if (sdkInt >= 23) {
            ScrollAccessibilityActions.scrollToPosition();
        }

        if (sdkInt >= 23) {
            ScrollUpAndRightActions.scrollUp();
        }

        if (sdkInt >= 23) {
            ScrollLeftAndContextClickActions.scrollLeft();
        }

        if (sdkInt >= 23) {
            ScrollAccessibilityActions.scrollDown();
        }

        if (sdkInt >= 23) {
            ScrollUpAndRightActions.scrollRight();
        }

        if (sdkInt >= 23) {
            ScrollLeftAndContextClickActions.contextClick();
        }

        if (sdkInt >= 24) {
            ProgressAccessibilityActions.setProgress();
        }

        if (sdkInt >= 26) {
            DateFormats.preloadAction();
        }

        if (sdkInt >= 28) {
            TooltipActions.showTooltip();
        }

        if (sdkInt >= 28) {
            Api28Actions.preloadAction();
        }

    }

    final Object action;

    public AccessibilityActionCompat(int id) {
        this(new AccessibilityNodeInfo.AccessibilityAction(id, null));
    }

    AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction value) {
        this.action = value;
    }

}
