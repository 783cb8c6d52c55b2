package app.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmerex.assurancenm.R;

/**
 * One line of the message info screen's get-word-back list: a response's text.
 */
public final class RecipientView extends LinearLayout {

    private final TextView nameLabel;

    public RecipientView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.row_recipient, this);
        nameLabel = (TextView) findViewById(R.id.recipient_name);
    }

    /**
     * A null shows an empty line, as TextView does with null text.
     */
    public void setName(String name) {
        nameLabel.setText(name);
    }
}
