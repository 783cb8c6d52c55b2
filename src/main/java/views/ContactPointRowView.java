package views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmerex.assurancenm.R;

/**
 * A row of a message's contact-point statistics: the recipient's name, the delivery status, the
 * time of the last message and the address (empty unless the user may see it).
 */
public final class ContactPointRowView extends LinearLayout {

    private final TextView nameLabel;
    private final TextView statusLabel;
    private final TextView timeLabel;
    private final TextView addressLabel;

    public ContactPointRowView(Context context) {
        super(context);
        // Inflated into this row, so the lookups below search its children.
        LayoutInflater.from(context).inflate(R.layout.row_point_statistic, this);
        nameLabel = (TextView) findViewById(R.id.point_name);
        statusLabel = (TextView) findViewById(R.id.point_status);
        timeLabel = (TextView) findViewById(R.id.point_time);
        addressLabel = (TextView) findViewById(R.id.point_address);
    }

    public void setName(String name) {
        nameLabel.setText(name);
    }

    public void setStatus(String status) {
        statusLabel.setText(status);
    }

    public void setTime(String time) {
        timeLabel.setText(time);
    }

    /**
     * Each setter replaces its label's text; a reused row keeps the old text until it is set
     * again.
     */
    public void setAddress(String address) {
        addressLabel.setText(address);
    }
}
