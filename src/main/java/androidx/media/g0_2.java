package androidx.media;

import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Only reads a platform action constant of API 28 and keeps nothing.
 */
public final class g0_2 {

    private g0_2() {
    }

    public static void b() {
        AccessibilityNodeInfo.AccessibilityAction action =
                AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_TOOLTIP;
    }
}
