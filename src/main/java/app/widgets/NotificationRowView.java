package app.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmerex.assurancenm.R;

/**
 * A row of the message history: the message's title, its text and the date it was sent.
 */
public final class NotificationRowView extends LinearLayout {

    private final TextView titleLabel;
    private final TextView summaryLabel;
    private final TextView dateLabel;

    /**
     * All three labels are found once here; the setters only set text, so the date arrives already
     * formatted.
     */
    public NotificationRowView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.row_notification, this);
        titleLabel = (TextView) findViewById(R.id.notification_title);
        summaryLabel = (TextView) findViewById(R.id.notification_summary);
        dateLabel = (TextView) findViewById(R.id.notification_date);
    }

    public void setTitle(String title) {
        titleLabel.setText(title);
    }

    public void setSummary(String summary) {
        summaryLabel.setText(summary);
    }

    public void setDate(String date) {
        dateLabel.setText(date);
    }
}
