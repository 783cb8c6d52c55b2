/*
 * Click handler for two dialogs of an ImsTagsView: kind 0 maps list rows 0 and 1 to the owner's
 * new-location dialog and to a forced tag reload and ignores any other row; any other kind
 * finishes with a true result and dismisses the dialog.
 */
package app.views;

import android.content.DialogInterface;

final class ChoiceDialogListener implements DialogInterface.OnClickListener {

	final ImsTagsView owner;
	public final int kind;
	
	public ChoiceDialogListener(ImsTagsView owner, int kind) {
		this.kind=kind;
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch(this.kind)
		{
		case 0:
			switch(which)
			{
				case 0:
				owner.showNewLocationDialog();
				break;
			
				case 1:
				owner.controller.loadTags(true);
				break;
			}
			break;
		default:
			owner.controller.finishWithResult(true);
			dialog.dismiss();			
			break;
		}
		
	}

}
