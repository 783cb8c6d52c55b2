package app.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

/**
 * Base of the rows of the paged lists (a scenario, the loading footer): a layout that inflates its
 * own row layout.
 */
public abstract class ListRowView extends LinearLayout {

    protected ListRowView(Context context, int layout) {
        super(context);
        // Inflation happens here, so subclasses can find their children as soon as super returns.
        LayoutInflater.from(context).inflate(layout, this);
    }
}
