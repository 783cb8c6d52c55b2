/*
 * Fills a full-screen view from the message_info layout with a message's subject, text, sender
 * details, optional conference details and a list of response texts. showMessageInfo does nothing
 * for a null message. Sections whose data is absent are removed from the info container, not just
 * hidden. After filling, the scroll view is returned to the top and a new layout pass is
 * requested.
 */
package app.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.MessageDetails;
import app.widget.RecipientView;
import com.obmerex.assurancenm.R;
import com.obmerex.mobile.activities.BaseActivity;

public final class MessageInfoView extends ActivityView
{
	TextView subjectView;
	TextView textView;
	TextView nameView;
	TextView phoneView;
	TextView emailView;
	TextView conferenceNumberView;
	TextView conferenceIdView;
	TextView joinedView;
	
	public MessageInfoView(BaseActivity activity)
	{
		super(activity);
		
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(inflater != null)
		{
			inflater.inflate(R.layout.message_info, this);
		}
		
		subjectView = (TextView) findViewById(R.id.subject_textview);
		textView = (TextView) findViewById(R.id.text_textview);
		nameView = (TextView) findViewById(R.id.name_textview);
		phoneView = (TextView) findViewById(R.id.phone_textview);
		emailView = (TextView) findViewById(R.id.email_textview);
		conferenceNumberView = (TextView) findViewById(R.id.conference_number_textview);
		conferenceIdView = (TextView) findViewById(R.id.conference_id_textview);
		joinedView = (TextView)findViewById(R.id.joined_textview);
	}
	
	public final void showMessageInfo(MessageDetails message)
	{
		if(message == null)
		{
			return;
		}
		else
		{
			subjectView.setText(message.getSubject());
			textView.setText(message.getText());
			// getSender must be non-null here; only the conference and the responses are checked
			// for absence.
			nameView.setText(message.getSender().getName());
			phoneView.setText(message.getSender().getPhone());
			emailView.setText(message.getSender().getEmail());
			
			if(message.getConference() != null)
			{
				conferenceNumberView.setText(message.getConference().getPhone());
				conferenceIdView.setText(message.getConference().getConferenceId());
				// String.valueOf turns the joined value into text for the label.
				joinedView.setText(String.valueOf(message.getConference().getJoined()));
			}
			else
			{
				LinearLayout infoContainer = (LinearLayout) findViewById(R.id.info_container);
				// Removes the conference section from the view tree rather than hiding it.
				infoContainer.removeView(findViewById(R.id.conference_container));
			}
			
			if(message.getResponses() != null && message.getResponses().length != 0)
			{
				LinearLayout gwbContainer = (LinearLayout) findViewById(R.id.gwb_items_container);
				// Clears rows left from a previous call before adding one RecipientView per
				// response, named with the response text; two responses give two rows.
				gwbContainer.removeAllViews();
				for(int i = 0; i < message.getResponses().length; i++)
				{
					RecipientView recipientView = new RecipientView(activity);
					recipientView.setName(message.getResponses()[i].getText());
					gwbContainer.addView(recipientView);
				}
			}
			else
			{
				LinearLayout infoContainer = (LinearLayout) findViewById(R.id.info_container);
				infoContainer.removeView(findViewById(R.id.gwb_container));
			}
			
			View sv = findViewById(R.id.scroll);
			// Resets the scroll so a newly shown message starts at the top.
			sv.scrollTo(0, 0);
			this.requestLayout();
		}
	}
	
	@Override
	protected final void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
	}
}
