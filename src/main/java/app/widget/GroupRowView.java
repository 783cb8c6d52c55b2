package app.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmerex.assurancenm.R;
import com.obmerex.mobile.activities.BaseActivity;

/**
 * A row of a groups list: the sync icon (link), the group name and its description. Rows of the
 * recipient groups list (SelectGroupsActivity) also have a check box that tells the listener when
 * the user checks or unchecks the group, and the number of contacts picked in a partly selected
 * group; rows of the address book (GroupsListActivity) hide both.
 */
public final class GroupRowView extends LinearLayout implements View.OnClickListener {

    private final CheckBox checkBox;
    private final TextView countLabel;
    private ListSelectionListener listener;
    private int position;
    /** 0 fully selected, 1 partly selected, 2 not selected. */
    private int selectionState = 2;
    /**
     * 0 for address book rows, which have no check box.
     */
    final long groupId;

    /** A row of the address book, without a check box. */
    public GroupRowView(BaseActivity activity) {
        // The other constructor inflates and finds the box, so hiding it must come after this
        // call.
        this(activity, 0);
        checkBox.setVisibility(GONE);
    }

    public GroupRowView(BaseActivity activity, long groupId) {
        super(activity);
        this.groupId = groupId;
        LayoutInflater.from(activity).inflate(R.layout.row_group, this);
        checkBox = (CheckBox) findViewById(R.id.group_checkbox);
        // A click listener rather than a check-change one: it runs only on user taps, so
        // setChecked in setSelectionState never reaches the listener.
        checkBox.setOnClickListener(this);
        countLabel = (TextView) findViewById(R.id.selected_count_label);
    }

    public void setListener(ListSelectionListener listener) {
        this.listener = listener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /** The box is checked for a fully or partly selected group; the count shows only for the latter. */
    public void setSelectionState(int state) {
        selectionState = state;
        checkBox.setChecked(state != 2);
        countLabel.setVisibility(state == 1 ? VISIBLE : GONE);
    }

    /** The number of contacts picked in the group. */
    public void setSelectedCount(long count) {
        countLabel.setText("(" + count + ")");
    }

    /**
     * The box shows the group's state again at once; the listener updates that state (or asks the
     * user first), and the list then redraws the row.
     */
    @Override
    public void onClick(View v) {
        // Read the state the tap produced before the box is reset; this is what the user asked
        // for.
        boolean checked = checkBox.isChecked();
        checkBox.setChecked(selectionState != 2);
        // Without a listener a tap changes nothing, since the box was already reset.
        if (listener != null) {
            listener.onGroupChecked(position, checked, false);
        }
    }
}
