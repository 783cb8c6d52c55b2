package app.widget;

import android.content.Context;
import android.widget.TextView;

import com.obmerex.assurancenm.R;

/**
 * The last row of a paged list while more pages exist: tapping it asks for the next page, and it
 * shows a spinner while that page loads.
 */
public final class LoadingFooterView extends ListRowView {

    private final TextView label;

    public LoadingFooterView(Context context) {
        super(context, R.layout.row_loading_footer);
        label = (TextView) findViewById(R.id.footer_label);
    }

    public void setLoading(boolean loading) {
        findViewById(R.id.footer_progress).setVisibility(loading ? VISIBLE : GONE);
        // Spinner and label always change together; call with true when a load starts and false
        // when it ends.
        label.setText(loading ? "Loading..." : "More...");
    }
}
