/*
 * Handles clicks from LoginView dialogs by calling into the hosting LoginViewActivity. Kind 0
 * serves a single confirm button and sends the feedback email. Any other kind treats which as a
 * list position: 0 opens connection settings, 1 attaches logs, and other positions are ignored.
 */
package app.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.obmerex.mobile.activities.ConnectionSettingsActivity;
import com.obmerex.mobile.activities.LoginViewActivity;

final class SettingsMenuListener implements DialogInterface.OnClickListener
{
	public final int kind;
	final LoginView owner;
	
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {switch (kind)
    {
    case 0:
    	{ ((LoginViewActivity) owner.host).sendFeedbackEmail(true);
    	  dialog.dismiss();
    	  break;
    	}
    default: if (which == 0)
    	{Context context = ((LoginViewActivity) owner.host);
    	  context.startActivity(new Intent(context, ConnectionSettingsActivity.class));
    	}
    	else if (which == 1)
    	  { ((LoginViewActivity) owner.host).attachLogs(); }
    	break;
	}
    }
    
    public SettingsMenuListener(LoginView view, int kind)
    {
    	this.kind = kind;
    	owner = view;
    }
}
