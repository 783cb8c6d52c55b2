package views;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.obmerex.assurancenm.R;
import com.obmerex.mobile.activities.BaseActivity;

/**
 * A row of a group's contacts list (ContactsListActivity): the contact's phone and name in
 * ContactName.
 */
public final class ContactRowView extends LinearLayout {

    public ContactRowView(BaseActivity activity) {
        super(activity);
        // Inflates the row's layout into this view; nothing is bound here.
        LayoutInflater.from(activity).inflate(R.layout.row_contact, this);
    }
}
