package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.widgets.FooterRowView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The sectioned list as a caller fills it: a header per section, the sections' rows, a footer.
 */
@RunWith(RobolectricTestRunner.class)
public class SectionedListAdapterTest {

    @Test
    public void flattensHeadersRowsAndTheFooter() {
        Context context = RuntimeEnvironment.getApplication();
        SectionedListAdapter list = new SectionedListAdapter(context);
        // Headers give the section order; each needs its adapter under the same key.
        list.headers.add("Today");
        list.sections.put("Today", new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, List.of("a", "b")));
        list.headers.add("Yesterday");
        list.sections.put("Yesterday", new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, List.of("c")));
        list.setFooterShown(true);

        // 2 headers + 3 rows + 1 footer = 6 positions.
        assertEquals(6, list.getCount());
        assertEquals("Today", list.getItem(0));
        // Position 0 is the header, 1 is "a" and 2 is "b".
        assertEquals("b", list.getItem(2));
        assertEquals("Yesterday", list.getItem(3));
        assertEquals("c", list.getItem(4));
        // The footer has no item.
        assertNull(list.getItem(5));
        assertEquals("Yesterday", ((TextView) list.getView(3, null, null)).getText().toString());
        // Headers are disabled; rows stay enabled.
        assertFalse(list.isEnabled(3));
        assertTrue(list.isEnabled(4));
        assertTrue(list.getView(5, null, null) instanceof FooterRowView);
    }
}
