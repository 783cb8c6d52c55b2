package app.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmerex.assurancenm.R;
import com.obmerex.mobile.activities.BaseActivity;

import app.contacts.Address;
import app.contacts.FeatureSet;
import app.model.MessageBase;
import app.model.SendContext;
import app.model.SendRequest;
import app.model.Session;
import app.presenters.ComposeController;
import app.presenters.Presenter;

import java.util.Vector;

/**
 * The compose form: the message title and text, a summary of the recipients and options, the
 * option buttons (devices, conference, get word back, sender, IMS task; the feature set decides
 * which show) and Send, Save and Close. The title is kept in the message's body and the text in
 * its sender.
 */
public final class ComposeMessageView extends ActivityView implements View.OnClickListener
{
    TextView summaryLabel;
    EditText titleEdit;
    EditText textEdit;
    Button devicesButton;
    Button conferenceButton;
    Button gwbButton;
    Button senderButton;
    Button imsTaskButton;

    ComposeController presenter;

    MessageBase message;
    SendContext sendContext;

    public ComposeMessageView(BaseActivity context)
    {
        super(context);

        this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (li != null)
            li.inflate(R.layout.compose_message, this);

        summaryLabel = (TextView)this.findViewById(R.id.summary_label);
        titleEdit = (EditText)this.findViewById(R.id.title_edit);
        textEdit = (EditText)this.findViewById(R.id.text_edit);

        devicesButton = (Button)this.findViewById(R.id.devices_button);
        devicesButton.setOnClickListener(this);
        conferenceButton = (Button)this.findViewById(R.id.conference_button);
        conferenceButton.setOnClickListener(this);
        gwbButton = (Button)this.findViewById(R.id.gwb_button);
        gwbButton.setOnClickListener(this);
        senderButton = (Button)this.findViewById(R.id.sender_button);
        senderButton.setOnClickListener(this);
        imsTaskButton = (Button)this.findViewById(R.id.ims_task_button);
        imsTaskButton.setOnClickListener(this);

        this.findViewById(R.id.send_button).setOnClickListener(this);
        this.findViewById(R.id.save_button).setOnClickListener(this);
        this.findViewById(R.id.close_button).setOnClickListener(this);
    }

    public final void setPresenter(Presenter presenter) {
        // A Presenter that is not a ComposeController fails this cast.
        this.presenter = (ComposeController)presenter;
    }

    /**
     * Shows the draft. summary is the addressees summary (recipients, voice and text devices),
     * sendContext the options chosen so far and sender the message's sender. The groups are not
     * shown.
     */
    public final void display(MessageBase message, SendRequest summary, SendContext sendContext,
            FeatureSet features, Address sender, Vector groups)
    {
        // The same objects are kept, not copies; readMessage writes the edits into this message.
        this.message = message;
        this.sendContext = sendContext;

        titleEdit.setText(message.getSubject());
        textEdit.setText(message.getText());

        // Reads, for example, "Recipients: 12 (voice devices: 8, text devices: 5)".
        summaryLabel.setText("Recipients: " + summary.getRecipientsCount()
                + " (voice devices: " + summary.getVoiceDeviceCount() + ", text devices: " + summary.getTextDeviceCount() + ")");

        devicesButton.setText("Devices: " + describeDevices(sendContext.getDevices()));
        conferenceButton.setText("Conference: " + (sendContext.getConference() != null ? "On" : "Off"));
        // No response list counts as 0, giving "Get Word Back: 0 responses".
        int responses = sendContext.getResponses() == null ? 0 : sendContext.getResponses().size();
        gwbButton.setText("Get Word Back: " + responses + " responses");
        // A missing sender or a sender with no name gives the plain label "Sender".
        senderButton.setText(sender != null && sender.getName() != null ? "Sender: " + sender.getName() : "Sender");

        // GONE also frees the space. The devices and sender buttons always show.
        conferenceButton.setVisibility(features.hasConfCall() ? VISIBLE : GONE);
        gwbButton.setVisibility(features.hasGwb() ? VISIBLE : GONE);
        imsTaskButton.setVisibility(features.hasImsManager() ? VISIBLE : GONE);
    }

    /**
     * closed = devices picked one by one; otherwise active stands for the text devices and ready
     * for the voice devices.
     */
    private static String describeDevices(Session session)
    {
        // Checked first, so a custom session reads "Chosen devices" whatever its text and voice
        // flags. Text and voice together give "All devices", and neither gives "None".
        if (session.isCustom())
            return "Chosen devices";
        if (session.isText() && session.isVoice())
            return "All devices";
        if (session.isText())
            return "Text devices";
        if (session.isVoice())
            return "Voice devices";
        return "None";
    }

    /**
     * Copies the edits into the message, which every button hands to the presenter.
     */
    private MessageBase readMessage()
    {
        // display must have run first; message is null until then.
        message.setSubject(titleEdit.getText().toString());
        message.setText(textEdit.getText().toString());
        return message;
    }

    public final void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.devices_button:
                // Each button reads the edits first, so the presenter gets the text as typed.
                presenter.openSpecifyDevices(readMessage(), sendContext);
                break;
            case R.id.conference_button:
                presenter.openConferenceFeature(readMessage(), sendContext);
                break;
            case R.id.gwb_button:
                presenter.openGwbDetails(readMessage(), sendContext);
                break;
            case R.id.sender_button:
                presenter.openSenderDetails(readMessage(), sendContext);
                break;
            case R.id.ims_task_button:
                presenter.openImsEditTask(readMessage(), sendContext);
                break;
            case R.id.send_button:
                presenter.sendMessage(readMessage(), sendContext);
                break;
            case R.id.save_button:
                presenter.onSaveRequested(readMessage(), sendContext);
                break;
            case R.id.close_button:
                // Close hands nothing over; edits made since display are not copied into the
                // message.
                presenter.onCloseRequested();
                break;
            default:
                break;
        }
    }
}
