/*
 * Keeps a dialog's positive button enabled only while the input field holds non-blank text,
 * re-checking after each edit.
 */
package app.views;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

final class RequiredTextWatcher implements TextWatcher
{
	final AlertDialog dialog;
	final EditText input;
	
	RequiredTextWatcher(AlertDialog dialog, EditText edit)
	{
		this.dialog = dialog;
		this.input = edit;
	}
	
	@Override
	public final void afterTextChanged(Editable s)
	{
		String str = input.getText().toString().trim();
		// The text is trimmed first, so input of only spaces, such as "   ", still disables the
		// button.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(!str.equalsIgnoreCase(""));
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after){}
	
	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count){}	
}
