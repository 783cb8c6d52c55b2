package app.views;

import com.obmerex.mobile.activities.BaseActivity;

/**
 * The view DialogClickListener's default branch expects as its target: only its activity is read,
 * to hide the keyboard. No screen shows it yet.
 */
public final class TaskDetailsPreferencesView extends ActivityView {

    public TaskDetailsPreferencesView(BaseActivity activity) {
        // Adds nothing to ActivityView; only the activity passed here is used.
        super(activity);
    }
}
