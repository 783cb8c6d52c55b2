package app.views;

import android.content.DialogInterface;

/**
 * A dialog button that only closes the dialog: kind 0 is the OK of an error, kind 1 the No of a
 * question.
 */
final class DialogDismissListener implements DialogInterface.OnClickListener {
	/**
	 * onClick ignores kind; every kind only dismisses the dialog.
	 */
	public final int kind;

	DialogDismissListener(int kind) {
		this.kind = kind;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
