package android.support.v4.media;

import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Each method only reads a platform action constant of API 23 and keeps nothing.
 */
public final class ScrollLeftAndContextClickActions {

    private ScrollLeftAndContextClickActions() {
    }

    /**
     * The field exists only from API 23 on, so callers must check the platform version before
     * calling.
     */
    public static void scrollLeft() {
        AccessibilityNodeInfo.AccessibilityAction action =
                AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_LEFT;
    }

    /**
     * Same API 23 rule as scrollLeft.
     */
    public static void contextClick() {
        AccessibilityNodeInfo.AccessibilityAction action =
                AccessibilityNodeInfo.AccessibilityAction.ACTION_CONTEXT_CLICK;
    }
}
