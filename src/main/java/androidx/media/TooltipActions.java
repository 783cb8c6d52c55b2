package androidx.media;

import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Only reads a platform action constant of API 28 and keeps nothing.
 */
public final class TooltipActions {

    private TooltipActions() {
    }

    public static void showTooltip() {
        // The field exists only from API 28 on, so callers must check the version first.
        AccessibilityNodeInfo.AccessibilityAction action =
                AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_TOOLTIP;
    }
}
