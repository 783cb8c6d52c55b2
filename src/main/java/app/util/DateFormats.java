package app.util;

import android.view.accessibility.AccessibilityNodeInfo;

import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;

/**
 * The date format of the lists, and an API 26 constant read for the accessibility actions.
 */
public final class DateFormats {

    /**
     * Built once and shared. DateTimeFormatter is immutable, and its locale is the default at
     * class load, so a later locale change is not picked up.
     */
    private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.SHORT);

    private DateFormats() {
    }

    public static DateTimeFormatter getFormatter() {
        return FORMATTER;
    }

    /** Only reads a platform action constant of API 26 and keeps nothing. */
    public static void preloadAction() {
        AccessibilityNodeInfo.AccessibilityAction action =
                AccessibilityNodeInfo.AccessibilityAction.ACTION_MOVE_WINDOW;
    }
}
