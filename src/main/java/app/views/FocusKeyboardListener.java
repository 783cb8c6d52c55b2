/*
 * Forces the soft keyboard open whenever the watched view gains focus, using the input method
 * service of the owning screen's activity. The kind passed to the constructor picks how the owner
 * is cast: 0 for a GwbDetailsView, 1 for an ImsTagsView, any other value for a
 * CancelDialogHandler. A mismatched owner throws ClassCastException on the first focus gain.
 */
package app.views;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class FocusKeyboardListener implements View.OnFocusChangeListener
{
	final public int kind;
	final ActivityView owner;
	
    @Override
    public final void onFocusChange(View v, boolean hasFocus)
    {
	if (hasFocus)
	{
	  InputMethodManager imm = null;
	  switch (kind)
	  {
	  case 0: imm = (InputMethodManager)((GwbDetailsView)owner).activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	  	//allows the keyboard to be brought up
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		break;
	  case 1: imm = (InputMethodManager)((ImsTagsView)owner).activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	  	//allows the keyboard to be brought up
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        break;
	  default: imm = (InputMethodManager)((CancelDialogHandler)owner).activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		//allows the keyboard to be brought up
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);	  	
	  }
	}
    }
    
 public FocusKeyboardListener(ActivityView view, int kind)
 {
  this.kind = kind;
  owner = view;
 }
}
