/*
 * Each method loads one AccessibilityNodeInfo.AccessibilityAction constant into a local and
 * returns, so a call only touches that field. These constants exist from API 23 (M) on.
 */
package app.accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

public final class ScrollAccessibilityActions {

    public static void showOnScreen() {

        AccessibilityNodeInfo.AccessibilityAction action =
                AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_ON_SCREEN;

    }

    public static void scrollToPosition() {

        AccessibilityNodeInfo.AccessibilityAction action =
                AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_TO_POSITION;

    }

    public static void scrollDown() {

        AccessibilityNodeInfo.AccessibilityAction action =
                AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_DOWN;

    }

}
