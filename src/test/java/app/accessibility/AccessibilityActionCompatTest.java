package app.accessibility;

import static org.junit.Assert.assertEquals;

import android.view.accessibility.AccessibilityNodeInfo.AccessibilityAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccessibilityActionCompatTest {

    /** Touching the class runs its static block, with every constant reader for SDK 35. */
    @Test
    public void focusAndClearFocusWrapPlatformActions1And2() {
        // Each constant wraps the framework action: focus has id 1, clear focus id 2.
        assertEquals(1, ((AccessibilityAction) AccessibilityActionCompat.ACTION_FOCUS.action).getId());
        assertEquals(2, ((AccessibilityAction) AccessibilityActionCompat.ACTION_CLEAR_FOCUS.action).getId());
    }
}
