package app.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmerex.assurancenm.R;

/**
 * A row of the delivery statistics: the share of its channel ("30% (3/10)") and what it counts.
 */
public final class ProgressRowView extends LinearLayout {

    private final TextView progressLabel;
    private final TextView descriptionLabel;

    public ProgressRowView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.row_progress, this);
        progressLabel = (TextView) findViewById(R.id.progress_text);
        descriptionLabel = (TextView) findViewById(R.id.progress_description);
    }

    /**
     * Takes finished text; for 3 of 10 the caller passes "30% (3/10)".
     */
    public void setProgressText(String text) {
        progressLabel.setText(text);
    }

    public void setDescriptionText(String text) {
        descriptionLabel.setText(text);
    }
}
