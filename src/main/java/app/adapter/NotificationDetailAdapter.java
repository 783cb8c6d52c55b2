/*
 * Shows a fixed set of label/value rows summarizing one MessageDetails: status, send time, voice
 * and text delivery ratios, overall contact points, and optionally responses and conference joins.
 * The constructor computes every value string once, so getView only picks the row for a position;
 * with no message, rows carry titles only. Positions 2 to 4, and 5 when responses exist, get a
 * detail type and keep their arrow. The other rows hide the arrow and use the plain background.
 * getCount decides which of positions 5 and 6 appear.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obmerex.assurancenm.R;

import app.model.DeliveryCounter;
import app.model.ChannelType;
import app.model.DeliveryState;
import app.model.MessageDetails;
import app.util.DateFormats;
import app.widgets.DetailRowView;

import java.text.DateFormat;
import java.util.Date;

public final class NotificationDetailAdapter
    extends BaseAdapter {

  private MessageDetails notification;
  private Context context;
  private String status;
  private String sent;
  private String voice;
  private String text;
  private String contactPoints;
  private String responses;
  private String conferenceJoined;


  public NotificationDetailAdapter(final Context context, final MessageDetails notification) {
    this.notification = notification;
    this.context = context;
    if (notification != null) {
      // The "Finished" label is replaced by a localized string; any other label is shown as
      // received.
      status = this.notification.getDeliveryStatus().getLabel().equals("Finished")
          ? this.context.getString(R.string.finished)
          : this.notification.getDeliveryStatus().getLabel();
      // Without sentAt, falls back to short time then short date of sentOn's millis, in the
      // default locale.
      sent = this.notification.getSentAt() != null
          ? this.notification.getSentAt().format(DateFormats.getFormatter())
          : DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(this.notification.getSentOn().getMillis())) + " "
          + DateFormat.getDateInstance(DateFormat.SHORT).format(new Date(this.notification.getSentOn().getMillis()));

      int responseCount = 0;
      int voiceDelivered = 0;
      int voiceTotal = 0;
      int textDelivered = 0;
      int textTotal = 0;
      for (int i = 0; i < this.notification.getChannelStatistics().size(); i++) {
        final DeliveryCounter stats = (DeliveryCounter) this.notification.getChannelStatistics().get(i);
        final int delivered = (int) stats.getCount(DeliveryState.DELIVERED);
        // A channel's total is delivered plus pending, retrying and failed; other states are not
        // counted. E.g. 3 delivered, 1 pending and 2 failed give 3 of 6.
        int total = delivered;
        total = (int) (stats.getCount(DeliveryState.PENDING) + total);
        total = (int) (stats.getCount(DeliveryState.RETRYING) + total);
        total = (int) (stats.getCount(DeliveryState.FAILED) + total);

        final ChannelType type = stats.getChannel();
        // Voice and TTY count as voice; every other channel, including a null one, counts as text.
        if (ChannelType.VOICE.equals(type) || ChannelType.TTY.equals(type)) {
          voiceDelivered += delivered;
          voiceTotal += total;
        } else {
          textDelivered += delivered;
          textTotal += total;
        }
      }
      voice = voiceDelivered + "/" + voiceTotal;
      text = textDelivered + "/" + textTotal;
      // The int addition runs before the string concatenation, so voice "2/3" and text "5/7" give
      // "7/10".
      contactPoints = voiceDelivered + textDelivered + "/" + (voiceTotal + textTotal);

      if (this.notification.getResponses() != null) {
        int sum = 0;
        for (int i = 0; i < this.notification.getResponses().length; i++) {
          // Each long response count is added and then narrowed to int.
          sum = (int) (this.notification.getResponses()[i].getCount() + sum);
        }
        responseCount = sum;
      }
      responses = String.valueOf(responseCount);
      // Without a conference the value is "0".
      conferenceJoined = String.valueOf(this.notification.getConference() != null
          ? this.notification.getConference().getJoined()
          : 0L);
    }
  }


  @Override
  public View getView(final int position, final View convertView, final ViewGroup parent) {
    // A new row is built on every call; convertView is never reused.
    final DetailRowView row = new DetailRowView(context);
    final MessageDetails notification = this.notification;

    if (notification == null) {
      switch (position) {
        case 0:
          row.setTitle("Status");
          break;
        case 1:
          row.setTitle("Sent");
          break;
        case 2:
          row.setTitle("Voice");
          break;
        case 3:
          row.setTitle("Text");
          break;
        case 4:
          row.setTitle("Contact points");
          break;
        case 5:
          if (notification.getResponses() != null) {
            row.setTitle("Responses");
            break;
          }
          // fall through
        case 6:
          row.setTitle("Conference Joined");
          break;
        default:
          return row;
      }
      row.findViewById(R.id.arrow_img).setVisibility(View.GONE);
      row.setBackgroundResource(R.color.background_color);
      return row;
    }

    String value;
    switch (position) {
      case 0:
        row.setTitle("Status");
        value = status;
        break;
      case 1:
        row.setTitle("Sent");
        value = sent;
        break;
      case 2:
        row.setTitle("Voice");
        row.setValue(voice);
        row.setDetailType(1);
        return row;
      case 3:
        row.setTitle("Text");
        row.setValue(text);
        row.setDetailType(2);
        return row;
      case 4:
        row.setTitle("Contact points");
        row.setValue(contactPoints);
        row.setDetailType(3);
        return row;
      case 5:
        // Without responses, position 5 falls through to the conference row. This matches
        // getCount, which then shows at most six rows, so the conference row sits at 5 instead of
        // 6.
        if (notification.getResponses() != null) {
          row.setTitle("Responses");
          row.setValue(responses);
          row.setDetailType(4);
          return row;
        }
        // fall through
      case 6:
        row.setTitle("Conference Joined");
        value = conferenceJoined;
        break;
      default:
        return row;
    }

    // Rows without drill-down hide the arrow
    row.setValue(value);
    row.findViewById(R.id.arrow_img).setVisibility(View.GONE);
    row.setBackgroundResource(R.color.background_color);
    return row;
  }


  @Override
  public int getCount() {
    final MessageDetails notification = this.notification;
    // Five base rows; a conference adds one and responses add one, e.g. both present give 7 rows
    // and neither gives 5.
    int count = 5;
    if (notification == null) {
      return 5;
    }
    if (notification.getConference() != null) {
      count = 6;
    }
    return this.notification.getResponses() != null ? count + 1 : count;
  }


  @Override
  public Object getItem(final int position) {
    return null;
  }


  @Override
  public long getItemId(final int position) {
    return 0L;
  }


  @Override
  public int getItemViewType(final int position) {
    // Every row shares one view type, consistent with the default single type count.
    return 0;
  }


}
