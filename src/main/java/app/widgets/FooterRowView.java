package app.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.obmerex.assurancenm.R;

/**
 * The last row of a sectioned list when more pages exist: tapping it loads the next page, and its
 * spinner shows while that load is under way.
 */
public final class FooterRowView extends LinearLayout {

    public FooterRowView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.row_footer, this);
    }

    /** A finished row hides its spinner; an unfinished one shows it. */
    public void setFinished(boolean finished) {
        // The spinner is looked up on each call; pass false when a load starts and true when it
        // ends.
        findViewById(R.id.footer_progress).setVisibility(finished ? View.GONE : View.VISIBLE);
    }
}
