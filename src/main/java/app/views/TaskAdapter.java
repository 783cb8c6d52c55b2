/*
 * List adapter over a Vector of Conversation items that shows each item's name in an
 * immessage_cell row. Callers fill the public items Vector directly, and getCount returns 0 if
 * items is null.
 */
package app.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obmerex.assurancenm.R;

import app.model.Conversation;

import java.util.Vector;

/**
 * Flat list of Conversation rows showing names only; TaskListView (and GroupedListAdapter, for a
 * repeated section) fills items directly, one instance per section.
 */
public final class TaskAdapter
        extends BaseAdapter {
    /**
     * A raw Vector that callers fill directly; every entry must be a Conversation, because getItem
     * and getView cast it.
     */
    public Vector items;

    private Context context;

    public TaskAdapter(final Context context) {
        this.context = context;
        items = new Vector();
    }

    public boolean areAllItemsEnabled() {
        return true;
    }
    public int getCount() {
        return ((items == null)
                ? 0
                : items.size());
    }
    public Object getItem(final int position) {
        return ((Conversation) items.get(position));
    }
    public long getItemId(final int position) {
        // Every row reports id 0 and hasStableIds is false, so rows cannot be told apart by id.
        return 0;
    }
    public boolean hasStableIds() {
        return false;
    }
    public boolean isEmpty() {
        return items.size() == 0;
    }
    public boolean isEnabled(final int position) {
        return true;
    }

    public View getView(final int position,
                        final View view,
                        final ViewGroup parent) {
        final Conversation item = (Conversation) items.get(position);

        View rowView = view;

        // A recycled row is reused and only its name text is replaced; a new row is inflated
        // without a parent.
        if (rowView == null) {
            final LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            rowView = inflater.inflate(R.layout.immessage_cell, null);

        }

        final TextView textView = (TextView) rowView.findViewById(R.id.name);
        textView.setText(item.getName());

        return rowView;
    }
}
