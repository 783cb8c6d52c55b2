/*
 * Shows the feedback form; when feedback is reported sent, it shows a confirmation toast and
 * closes the screen.
 */
package com.obmerex.mobile.activities;

import android.os.Bundle;
import android.widget.Toast;

import app.presenters.FeedbackListener;
import app.views.ActivityView;
import app.views.FeedbackView;

public class FeedbackFormActivity extends BaseActivity  implements FeedbackListener
{
	FeedbackView view;

	@Override
	public final void onFeedbackSent() {
		Toast.makeText(activity, "Feedback Message was sent",5000).show();
		// Finishing right after showing the toast returns to the previous screen while the toast
		// stays visible.
		finish();
		
	}
	@Override
	protected final ActivityView getView() {
		    return view;
	}
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = new FeedbackView(activity);
        setContentView(view);
        view.setPresenter(this);
	}
}
