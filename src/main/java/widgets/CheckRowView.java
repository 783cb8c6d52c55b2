package widgets;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.obmerex.assurancenm.R;
import com.obmerex.mobile.activities.BaseActivity;

/**
 * A row of the IMS tags list (IMSTagActivity): the tag name and a check box that shows whether the
 * tag is chosen. The list's item click toggles the choice, so the box itself does not take clicks.
 */
public final class CheckRowView extends LinearLayout {

    public CheckRowView(BaseActivity activity) {
        super(activity);
        // Only inflates; the check state is set from outside, not here.
        LayoutInflater.from(activity).inflate(R.layout.row_check, this);
    }
}
