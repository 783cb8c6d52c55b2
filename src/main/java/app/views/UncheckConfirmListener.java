package app.views;

import android.content.DialogInterface;

import app.widget.ListSelectionListener;

/**
 * Yes of CancelDialogHandler's question before a partly selected group is unchecked: the change
 * goes ahead, confirmed.
 */
final class UncheckConfirmListener implements DialogInterface.OnClickListener {
	final CancelDialogHandler owner;
	final int position;
	final boolean checked;

	UncheckConfirmListener(CancelDialogHandler owner, int position, boolean checked) {
		this.owner = owner;
		this.position = position;
		this.checked = checked;
	}

	/**
	 * Resends the change with confirmed true, so the presenter applies it without asking again;
	 * the presenter must be a ListSelectionListener.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		((ListSelectionListener) owner.presenter).onGroupChecked(position, checked, true);
		dialog.dismiss();
	}
}
