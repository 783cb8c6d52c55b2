/*
 * Handles a dialog button for a GwbDetailsView by nudging the soft keyboard with an implicit show
 * toggle, then hiding it from the input field's window and cancelling the dialog. Every kind value
 * runs the same steps.
 */
package app.views;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class KeyboardDismissListener implements DialogInterface.OnClickListener
{
	public final int kind;
	final GwbDetailsView owner;
	final EditText input;
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{switch (kind)
	{
	case 0:	{ 
		//allows the keyboard to be brought up
		((InputMethodManager) owner.activity.getSystemService(Context.INPUT_METHOD_SERVICE))
				.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
		owner.activity.getApplicationContext();
		//hides the keyboard if it is already up
		((InputMethodManager) owner.activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(input.getWindowToken(),
						InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
		// cancel rather than dismiss, so a cancel listener on the dialog, if one is set, also
		// runs.
		dialog.cancel();
		break;
	}
	default:
	{
		//allows the keyboard to be brought up
		((InputMethodManager) owner.activity.getSystemService(Context.INPUT_METHOD_SERVICE))
				.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
		owner.activity.getApplicationContext();
		//hides the keyboard if it is already up
		((InputMethodManager) owner.activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(input.getWindowToken(),
						InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
		dialog.cancel();
		break;
	}}
	}
	
	public KeyboardDismissListener(GwbDetailsView view, EditText edit, int kind)
	{
		this.kind = kind;
		owner = view;
		input = edit;
	}
}
