package views;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.obmerex.assurancenm.R;
import com.obmerex.mobile.activities.BaseActivity;

/**
 * A row of the member picker (ContactsLookupActivity): the contact's phone and name in
 * ContactName and a check box that tells the selection when the user picks or drops the contact.
 */
public final class ContactLookupRowView extends LinearLayout implements View.OnClickListener {

    private final CheckBox checkBox;
    private ContactSelection selection;
    private int position;

    public ContactLookupRowView(BaseActivity activity) {
        super(activity);
        LayoutInflater.from(activity).inflate(R.layout.row_contact_lookup, this);
        checkBox = (CheckBox) findViewById(R.id.contact_checkbox);
        // The box takes its own clicks; onClick reports the state after the click.
        checkBox.setOnClickListener(this);
    }

    public void setContactSelection(ContactSelection selection) {
        this.selection = selection;
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    /**
     * Must be set on every bind, since a reused row reports this position.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (selection != null) {
            // The int position widens to long; with no selection set, a click only toggles the
            // box.
            selection.setRecipientSelected(position, checkBox.isChecked());
        }
    }
}
