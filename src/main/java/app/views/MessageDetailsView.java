/*
 * Shows one message's subject and body plus a list of detail rows built from its statuses, and
 * sends taps to a MessageController set through setController. The row list is shown, with a fresh
 * NotificationDetailAdapter, only when the message has statuses; otherwise its container is
 * hidden. Tapping a row opens a contact-point or statistics screen chosen by the row's detail
 * type.
 */
package app.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.NotificationDetailAdapter;
import app.presenters.MessageController;
import app.presenters.Presenter;
import app.model.MessageDetails;
import app.widgets.DetailRowView;
import com.obmerex.assurancenm.R;
import com.obmerex.mobile.activities.BaseActivity;

public final class MessageDetailsView extends ActivityView
		implements AdapterView.OnItemClickListener
{
	TextView subjectView;
	TextView bodyView;
	MessageController controller;
	NotificationDetailAdapter statsAdapter;
	ListView statsList;
	/**
	 * Null until showMessageDetails runs, so the adapter built in the constructor starts with no
	 * message.
	 */
	private MessageDetails message = null;
	
	public final void showMessageDetails(MessageDetails message)
	{
		this.message = message;
		subjectView.setText(message.getSubject());
		bodyView.setText(this.message.getText());
		// getStatuses must not return null here. An empty list hides the container and leaves the
		// previous adapter in place.
		if(this.message.getStatuses().size() != 0)
		{
			findViewById(R.id.listContainer).setVisibility(VISIBLE);
			statsAdapter = new NotificationDetailAdapter(activity, this.message);
			statsList.setAdapter(statsAdapter);
		}
		else
		{
			findViewById(R.id.listContainer).setVisibility(GONE);
		}
	}
	
	public MessageDetailsView(BaseActivity activity)
	{
		super(activity);
		
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(inflater != null)
		{
			inflater.inflate(R.layout.message_details, this);
		}
		
		subjectView = (TextView) findViewById(R.id.subject);
		bodyView = (TextView) findViewById(R.id.body);
		statsAdapter = new NotificationDetailAdapter(activity, message);
		statsList = (ListView) findViewById(R.id.StatsList);
		statsList.setAdapter(statsAdapter);
		statsList.setOnItemClickListener(this);
		RelativeLayout headerView = (RelativeLayout) findViewById(R.id.header);
		headerView.setOnClickListener(new ViewClickListener(this, 2));
		LinearLayout deliveryButton = (LinearLayout)findViewById(R.id.delivery_statistics_button);
		deliveryButton.setOnClickListener(new ViewActionListener(this, 1));
	}
	
	public final Boolean handleMenuItem(int item)
	{
		if(item == R.id.refresh)
		{
			// Only the refresh id triggers a reload; every call returns false.
			controller.reload();
		}
		
		return false;
	}

	public final void setController(Presenter controller)
	{
		// Throws ClassCastException unless the presenter is a MessageController. onItemClick and
		// handleMenuItem need this set first.
		this.controller = (MessageController) controller;
	}
	

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// the clicked row's type selects the screen to open
        switch(((DetailRowView) view).getDetailType())
        {
            // Types 1 to 4 open voice, text or all contact points, or statistics; any other type
            // is ignored. Row views must be DetailRowView, or the cast above throws.
            case 1:
            	controller.openVoiceContactPoints();
            	break;
            case 2:
            	controller.openTextContactPoints();
            	break;
            case 3:
            	controller.openAllContactPoints();
            	break;
            case 4:
            	controller.openGwbStatistics();
            	break;
            default:
            	break;
       }
	}
}
