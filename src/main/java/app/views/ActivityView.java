package app.views;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obmerex.mobile.activities.BaseActivity;

/**
 * Base of the screens' views: a vertical layout that an activity shows, with its progress
 * dialog and its message dialogs.
 */
public abstract class ActivityView extends LinearLayout {

    /** The activity that shows this view. */
    BaseActivity activity;
    /** The same activity, as some views name it. */
    BaseActivity _activity;
    private ProgressDialog progress;

    /**
     * Both activity fields hold the same object from here on; assign both if either changes.
     */
    public ActivityView(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        this._activity = activity;
        setOrientation(VERTICAL);
    }

    /** Shows the progress dialog with this message, or changes its message. */
    public void showProgress(CharSequence message) {
        // Created on the first call and reused afterwards, so a view has at most one progress
        // dialog.
        if (progress == null) {
            progress = new ProgressDialog(activity);
            // Back cannot dismiss it; only hideProgress does.
            progress.setCancelable(false);
        }
        progress.setMessage(message);
        // Later calls only change the message of the dialog already shown.
        if (!progress.isShowing()) {
            progress.show();
        }
    }

    /**
     * Same as showProgress.
     */
    public void showLoading(CharSequence message) {
        showProgress(message);
    }

    /** Hides the progress dialog; nothing happens when none is shown. */
    public void hideProgress() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    /**
     * Same as hideProgress.
     */
    public void hideLoading() {
        hideProgress();
    }

    public void showError(String message) {
        showError(message, null);
    }

    public void showError(String message, DialogInterface.OnClickListener listener) {
        showAlert(message, listener);
    }

    public void showMessage(CharSequence message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    public void showAlert(String message) {
        showAlert(message, null);
    }

    /** A message with an OK button. */
    public void showAlert(String message, DialogInterface.OnClickListener listener) {
        // A null listener still gives an OK button, which then only closes the dialog.
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, listener).show();
    }

    /** A message the user acknowledges with OK, which the listener hears. */
    public void showConfirm(String message, DialogInterface.OnClickListener listener) {
        showAlert(message, listener);
    }
}
