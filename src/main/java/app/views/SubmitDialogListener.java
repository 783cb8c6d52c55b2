/*
 * Handles a dialog button for a GwbDetailsView by trimming the entered text, settling the soft
 * keyboard and passing the text, with the stored action code, to the owner's updateResponse.
 */
package app.views;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class SubmitDialogListener implements DialogInterface.OnClickListener
{
	final GwbDetailsView owner;
	final EditText input;
	final int action;
	
	@Override
	public final void onClick(DialogInterface dialog, int id)
	{
		// Surrounding whitespace is dropped, so "  ok " is sent as "ok".
		String response = input.getText().toString().trim();
		//allows the keyboard to be brought up
		((InputMethodManager)owner.activity.getSystemService(Context.INPUT_METHOD_SERVICE))
		.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
		//hides the keyboard if it is already up
		((InputMethodManager)owner.activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE))
		.hideSoftInputFromWindow(input.getWindowToken(),
				InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
		// The action value given to the constructor is passed through unchanged.
		owner.updateResponse(response,action);
	}
	
  SubmitDialogListener(GwbDetailsView view, EditText edit, int action)
  {
	owner = view;
	input = edit;
	this.action = action;
  }
}
