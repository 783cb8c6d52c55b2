package app.compat;

import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Only reads a platform action constant of API 28 and keeps nothing.
 */
public final class Api28Actions {

    private Api28Actions() {
    }

    public static void preloadAction() {
        // Only touches ACTION_HIDE_TOOLTIP, which exists from API 28 on; check the version first.
        AccessibilityNodeInfo.AccessibilityAction action =
                AccessibilityNodeInfo.AccessibilityAction.ACTION_HIDE_TOOLTIP;
    }
}
