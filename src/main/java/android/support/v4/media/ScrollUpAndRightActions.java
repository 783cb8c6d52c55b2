package android.support.v4.media;

import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Each method only reads a platform action constant of API 23 and keeps nothing.
 */
public final class ScrollUpAndRightActions {

    private ScrollUpAndRightActions() {
    }

    /**
     * The field exists only from API 23 on, so callers must check the platform version first.
     */
    public static void scrollUp() {
        AccessibilityNodeInfo.AccessibilityAction action =
                AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_UP;
    }

    /**
     * Same API 23 rule as scrollUp.
     */
    public static void scrollRight() {
        AccessibilityNodeInfo.AccessibilityAction action =
                AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_RIGHT;
    }
}
