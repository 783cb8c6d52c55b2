package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obmerex.assurancenm.R;

import app.model.ChannelType;
import app.model.DeliveryCounter;
import app.model.DeliveryState;
import app.model.MessageDetails;
import app.util.DateFormats;
import app.widgets.DetailRowView;

import java.text.DateFormat;
import java.util.Date;

/**
 * The summary rows of a message's details screen: status, sent time, voice and text delivery,
 * contact points, and the get-word-back responses and conference joins when the message has them.
 * Rows that open another screen carry the detail type MessageDetailsView switches on: 1 all
 * contact points, 2 responses, 3 voice, 4 text. Modelled on NotificationDetailAdapter.
 */
public final class ResultsSummaryAdapter extends BaseAdapter {

    private final Context context;
    private final MessageDetails message;
    private String status;
    private String sent;
    private String voice;
    private String text;
    private String contactPoints;
    private String responses;
    private String conferenceJoined;

    /** A null message shows the titles of the five base rows only. */
    public ResultsSummaryAdapter(Context context, MessageDetails message) {
        this.context = context;
        this.message = message;
        if (message == null) {
            return;
        }
        status = "Finished".equals(message.getDeliveryStatus().getLabel())
                ? context.getString(R.string.finished)
                : message.getDeliveryStatus().getLabel();
        sent = message.getSentAt() != null
                ? message.getSentAt().format(DateFormats.getFormatter())
                : DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(message.getContact().getMillis())) + " "
                + DateFormat.getDateInstance(DateFormat.SHORT).format(new Date(message.getContact().getMillis()));

        // Per channel, the total is delivered + pending + retrying + failed; voice and TTY count
        // as voice, every other channel as text.
        long voiceDelivered = 0;
        long voiceTotal = 0;
        long textDelivered = 0;
        long textTotal = 0;
        for (int i = 0; i < message.getTags().size(); i++) {
            DeliveryCounter counter = (DeliveryCounter) message.getTags().get(i);
            long delivered = counter.getCount(DeliveryState.DELIVERED);
            long total = delivered + counter.getCount(DeliveryState.PENDING)
                    + counter.getCount(DeliveryState.RETRYING) + counter.getCount(DeliveryState.FAILED);
            if (ChannelType.VOICE.equals(counter.getChannel()) || ChannelType.TTY.equals(counter.getChannel())) {
                voiceDelivered += delivered;
                voiceTotal += total;
            } else {
                textDelivered += delivered;
                textTotal += total;
            }
        }
        voice = voiceDelivered + "/" + voiceTotal;
        text = textDelivered + "/" + textTotal;
        contactPoints = (voiceDelivered + textDelivered) + "/" + (voiceTotal + textTotal);

        long responseCount = 0;
        if (message.getAttachments() != null) {
            for (int i = 0; i < message.getAttachments().length; i++) {
                responseCount += message.getAttachments()[i].getCount();
            }
        }
        responses = String.valueOf(responseCount);
        conferenceJoined = String.valueOf(message.getReceipt() != null ? message.getReceipt().getTimestamp() : 0L);
    }

    @Override
    public int getCount() {
        if (message == null) {
            return 5;
        }
        int count = 5;
        if (message.getAttachments() != null) {
            count++;
        }
        if (message.getReceipt() != null) {
            count++;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DetailRowView row = new DetailRowView(context);
        // Past the five base rows come the responses (when present), then the conference.
        if (position == 5 && (message.getAttachments() == null)) {
            position = 6;
        }
        switch (position) {
            case 0:
                return valueRow(row, "Status", status);
            case 1:
                return valueRow(row, "Sent", sent);
            case 2:
                return detailRow(row, "Voice", voice, 3);
            case 3:
                return detailRow(row, "Text", text, 4);
            case 4:
                return detailRow(row, "Contact points", contactPoints, 1);
            case 5:
                return detailRow(row, "Responses", responses, 2);
            default:
                return valueRow(row, "Conference Joined", conferenceJoined);
        }
    }

    // Without a message the rows show their titles only.
    private View detailRow(DetailRowView row, String title, String value, int detailType) {
        if (message == null) {
            return valueRow(row, title, null);
        }
        row.setTitle(title);
        row.setValue(value);
        row.setDetailType(detailType);
        return row;
    }

    // A row that opens nothing: no arrow, plain background.
    private View valueRow(DetailRowView row, String title, String value) {
        row.setTitle(title);
        row.setValue(value);
        row.findViewById(R.id.arrow_img).setVisibility(View.GONE);
        row.setBackgroundResource(R.color.background_color);
        return row;
    }
}
