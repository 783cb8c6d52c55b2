/*
 * Handles a dialog button by type: 0 dismisses, 1 dismisses and posts UiTask kind 0, which opens
 * login and finishes the activity, and any other type cancels the dialog.
 */
package com.obmerex.mobile.activities;

import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;
    public final int type;

    public DialogClickListener(BaseActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.type) {
            default:
                dialog.cancel();
                return;
            case 0:
                dialog.dismiss();
                return;
            case 1:
        }
        dialog.dismiss();
        this.activity.runOnUiThread(new UiTask(0, this));
    }
}
