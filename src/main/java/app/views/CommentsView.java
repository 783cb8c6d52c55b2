/*
 * A comment pane: a list of existing comments filled through setAdapter, a text box and a post
 * button. The button is enabled only while the trimmed input is non-empty. Both a button tap and a
 * key-driven editor action pass the raw, untrimmed text to the CommentsListener given to
 * setPresenter, so that presenter must be set before the user can post.
 */
package app.views;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obmerex.assurancenm.R;
import com.obmerex.mobile.activities.BaseActivity;

import app.presenters.CommentsListener;
import app.presenters.Presenter;

public final class CommentsView extends ActivityView implements View.OnClickListener, TextWatcher, TextView.OnEditorActionListener {
	
	private final Button postButton;
	private final ListView commentList;
	private final EditText commentInput;
	/**
	 * Set by setPresenter and used without a null check by onClick and onEditorAction, so it must
	 * be assigned before any input arrives.
	 */
	private CommentsListener presenter;
	
	public final void afterTextChanged(Editable s) {
		// Trimming means whitespace-only input such as "   " has length 0 and keeps the button
		// disabled.
		String comment = commentInput.getText().toString().trim();
		boolean enable = comment.length() != 0;
		postButton.setEnabled(enable);
	}
	
	public final void setAdapter(ListAdapter adapter) {
		commentList.setAdapter(adapter);
	}
	
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
	public CommentsView(BaseActivity activity) {
		super(activity);
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		if (inflater != null) {
			inflater.inflate(R.layout.ims_comments, this);
		}
		commentList = (ListView)findViewById(R.id.list);
		commentInput = (EditText)findViewById(R.id.comment);
		commentInput.addTextChangedListener(this);
		commentInput.setOnEditorActionListener(this);
		postButton = (Button)findViewById(R.id.post_comment);
		postButton.setOnClickListener(this);
		// Starts disabled because afterTextChanged runs only after the first edit, and the box
		// begins empty.
		postButton.setEnabled(false);
	}

	public final void setPresenter(Presenter p) {
		presenter = (CommentsListener)p;
	}

	public final void onClick(View v) {
		presenter.addComment(commentInput.getText().toString());
	}

	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// event is null when the action comes from an IME action button rather than a key press.
		// Such actions and blank input return false, so the editor applies its default handling
		// and nothing is posted.
		if (event == null || commentInput.getText().toString().trim().equals("")) return false;
		
		presenter.addComment(commentInput.getText().toString());
		return true;
	}
}
