package app.widget;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.obmerex.assurancenm.R;
import com.obmerex.mobile.activities.BaseActivity;

/**
 * A row of the synchronization list (SynchronizationActivity): the group name and whether its
 * contacts are being synchronized (group_progress), done (group_done) or failed (group_error).
 */
public final class SyncGroupCellView extends LinearLayout {

    public SyncGroupCellView(BaseActivity activity) {
        super(activity);
        // Only inflates row_sync_group; which of progress, done or error shows is set by whoever
        // fills the row.
        LayoutInflater.from(activity).inflate(R.layout.row_sync_group, this);
    }
}
