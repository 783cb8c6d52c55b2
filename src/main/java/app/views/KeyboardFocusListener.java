/*
 * Forces the soft keyboard open when the watched view gains focus and does nothing on focus loss.
 * Kind 0 reads the activity from the owner as a GwbDetailsView, and any other kind reads it as a
 * LocationPickerView. The owner passed in must therefore match the kind, or the cast throws on the
 * first focus gain.
 */
package app.views;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class KeyboardFocusListener implements View.OnFocusChangeListener
{	
  final public int kind;
  final ActivityView owner;
	
    @Override
    public final void onFocusChange(View v, boolean hasFocus)
    {switch (kind)
    {
    case 0:
    	{if (hasFocus)
    	 ((InputMethodManager)((GwbDetailsView)owner).activity.getSystemService(Context.INPUT_METHOD_SERVICE))
    	 //allows the keyboard to be brought up
    	 .toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    	 break;
    	}
    default:
    	{if (hasFocus)
    	  ((InputMethodManager)((LocationPickerView)owner).activity.getSystemService(Context.INPUT_METHOD_SERVICE))
    	  //allows the keyboard to be brought up
    	  .toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    	 break;
    	}}
    }
    
  public KeyboardFocusListener(ActivityView view, int kind)
  {
    this.kind = kind;
	this.owner = view;
  }
}
