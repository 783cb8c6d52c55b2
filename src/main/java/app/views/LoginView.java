/*
 * Builds the login screen from the login_view layout, collecting a user name, password, optional
 * passcode and a remember choice, and hands them to the hosting LoginViewActivity. The login
 * button and Enter in the password field both call the same login method; the passcode is sent
 * only once its field is shown, otherwise null. The host set through setHost must be a
 * LoginViewActivity, since every action casts it to that type. Menu choices and a yes/no confirm
 * dialog go through SettingsMenuListener.
 */
package app.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.presenters.LoginController;
import com.obmerex.assurancenm.R;
import com.obmerex.mobile.activities.BaseActivity;
import com.obmerex.mobile.activities.ConnectionSettingsActivity;
import com.obmerex.mobile.activities.LoginViewActivity;

public final class LoginView extends ActivityView implements View.OnClickListener, View.OnKeyListener
{
	EditText loginField;
	EditText passwordField;
	EditText passcodeField;
	/**
	 * Tracks whether the passcode field is visible; onClick and onKey send its text only while
	 * this is true, and null otherwise.
	 */
	boolean passcodeShown = false;
	CheckBox rememberBox;
	TextView versionLabel;
	Button loginButton;
	LoginController host;
	
	@Override
	public final void onClick(View v)
	{
		((LoginViewActivity) host).login(
				loginField.getText().toString(),
				passwordField.getText().toString(),
				passcodeShown ? passcodeField.getText().toString() : null,
				rememberBox.isChecked());
	}
	
	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event)
	{
		// Both key-down and key-up events arrive here; checking ACTION_DOWN makes one Enter press
		// log in once instead of twice.
		if ((keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			((LoginViewActivity) host).login(
					loginField.getText().toString(),
					passwordField.getText().toString(),
					passcodeShown ? passcodeField.getText().toString() : null,
					rememberBox.isChecked());
			
			InputMethodManager ime = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			ime.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);
		}
		// Returning false leaves every key, Enter included, to the field's default handling.
		return false;
	}
	
	public final Boolean handleMenuItem(int item)
	{
		if(item == R.id.conn_settings)
		{
			// The host doubles as the Context that launches ConnectionSettingsActivity.
			Context context = ((LoginViewActivity) host);
			context.startActivity(new Intent(context, ConnectionSettingsActivity.class));
		} else if(item == R.id.feedback_form)
		{
			((LoginViewActivity) host).attachLogs();
		}
		
		return false;
	}
	
	public LoginView(BaseActivity activity)
	{
		super(activity);
		
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(inflater != null)
		{
			inflater.inflate(R.layout.login_view, this);
		}
		
		ImageView loginImage = (ImageView) findViewById(R.id.login_img);
		loginField = (EditText) findViewById(R.id.login_edit);
		passwordField = (EditText) findViewById(R.id.password_edit);
		passwordField.setOnKeyListener(this);
		passcodeField = (EditText) findViewById(R.id.passcode_edit);
		rememberBox = (CheckBox) findViewById(R.id.remember_checkbox);
		versionLabel = (TextView) findViewById(R.id.version_label);
		loginButton = (Button) findViewById(R.id.login_button);
		
		loginField.setText("");
		passwordField.setText("");
		
		loginButton.setOnClickListener(this);
		// The passcode field starts hidden; enablePasscode or the four-argument constructor makes
		// it visible.
		passcodeField.setVisibility(GONE);
	}

	public final void setHost(LoginController host)
	{
		this.host = host;
	}
	
	public final void setVersion()
	{
		versionLabel.setText("1.9.33");
	}

	public final void showMenu()
	{
		CharSequence[] items = {"Connection Settings", "Feedback"};

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		String menu_title = activity.getString(R.string.menu_title);
		builder.setTitle(menu_title);
		// Kind 1 makes SettingsMenuListener map position 0 to connection settings and position 1
		// to attaching logs, matching the item order above.
		builder.setItems(items, new SettingsMenuListener(this, 1));
		AlertDialog alert = builder.create();
		alert.show();
	}

	public final void showConfirm(Object message)
	{
		AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
		dlg.setMessage((String)message);
		// Kind 0 sends the feedback email through the host and dismisses the dialog when Yes is
		// tapped.
		dlg.setPositiveButton("Yes", new SettingsMenuListener(this, 0));
		dlg.setNegativeButton("No", new DialogActionListener(this, 3));
		dlg.show();
	}

	public final void enablePasscode()
	{
		passcodeShown = true;
		findViewById(R.id.passcode_edit).setVisibility(VISIBLE);
	}

	public LoginView(BaseActivity activity, String username, String password, boolean passcodeChallenge)
	{
		this(activity);
		loginField.setText(username);
		passwordField.setText(password);
		// The box is always ticked here. A false passcodeChallenge leaves the field hidden, as the
		// base constructor set it.
		rememberBox.setChecked(true);
		passcodeShown = passcodeChallenge;
		if (passcodeChallenge)
		{
			passcodeField.setVisibility(VISIBLE);
		}
	}
}
