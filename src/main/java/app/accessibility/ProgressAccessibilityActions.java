/*
 * Loads the set-progress AccessibilityAction constant, which the platform has from API 24, into a
 * local, then returns.
 */
package app.accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

public final class ProgressAccessibilityActions {

    public static void setProgress() {

        AccessibilityNodeInfo.AccessibilityAction action =
                AccessibilityNodeInfo.AccessibilityAction.ACTION_SET_PROGRESS;

    }

}
