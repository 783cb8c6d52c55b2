/*
 * Feedback form screen: it inflates the form into itself and routes the send button to this view,
 * whose handler tells the presenter the feedback was sent. setPresenter must run before the first
 * send, because the handler has no null check.
 */
package app.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obmerex.assurancenm.R;
import com.obmerex.mobile.activities.BaseActivity;

import app.presenters.FeedbackListener;
import app.presenters.Presenter;

public final class FeedbackView extends ActivityView implements View.OnClickListener {

	FeedbackListener presenter;

	public FeedbackView(BaseActivity activity) {
		super(activity);
		
        this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null)
        	inflater.inflate(R.layout.feed_back, this);
        
        Button sendButton = (Button) this.findViewById(R.id.send_button);
        sendButton.setOnClickListener(this);	
	}

	public final void setPresenter(Presenter presenter) {
		// Throws ClassCastException unless the presenter implements FeedbackListener.
		this.presenter = (FeedbackListener) presenter;
	}

	public final void onClick(View view) {
		switch (view.getId()) {

		// The send button is the only id handled; any other click falls through the switch.
		case R.id.send_button: {
			String subject = ((EditText) findViewById(R.id.subject_edit)).getText().toString();
			String body = ((EditText) findViewById(R.id.body_edit)).getText().toString();
			this.presenter.onFeedbackSent();
			break;
		}		
		}		
	}
}
