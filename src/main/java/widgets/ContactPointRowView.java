package widgets;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.obmerex.assurancenm.R;
import com.obmerex.mobile.activities.BaseActivity;

/**
 * A row of a contact's details (ContactDetailsActivity): the contact point's kind icon
 * (modality_image), its label (device_label) and its number or address (value_label).
 */
public final class ContactPointRowView extends LinearLayout {

    public ContactPointRowView(BaseActivity activity) {
        super(activity);
        // Only inflates the layout; no views are bound here.
        LayoutInflater.from(activity).inflate(R.layout.row_contact_point, this);
    }
}
