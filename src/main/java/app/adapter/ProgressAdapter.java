/*
 * Shows one row per Dispatch with its count as a share of the total for its channel type, plus its
 * account name. setItems replaces the list and recomputes eleven per-channel totals that getView
 * reads, so totals match the rows only when the list is changed through setItems. The constructor
 * starts with an empty list so getCount works before data arrives. Item ids come from each
 * dispatch's status id.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obmerex.mobile.activities.BaseActivity;

import app.model.ChannelType;
import app.model.Dispatch;
import app.widgets.ProgressRowView;

import java.util.Vector;

public final class ProgressAdapter
    extends BaseAdapter {

  private Vector items;
  private int totalEmail;
  private int totalPager;
  private int totalVoice;
  private int totalPush;
  private int totalSms;
  private int totalFax;
  private int totalDesktop;
  private int totalTty;
  private int totalSocial;
  private int totalWebAlert;
  private int totalPin;
  private Context context;


  public void setItems(final Vector items) {
    this.items = items;

    // Totals are cleared first so a repeated call does not add onto the old sums.
    totalPin = totalWebAlert = totalSocial = totalTty = totalDesktop = totalFax = totalSms = totalPush = totalVoice = totalPager = totalEmail = 0;

    // Sum the counts of all dispatches per channel type
    for (int i = 0; i < this.items.size(); i++) {
      final Dispatch dispatch = (Dispatch) this.items.get(i);

      // Each long count is added and then narrowed to int. A type outside the eleven listed adds
      // to no total.
      if (dispatch.getType().equals(ChannelType.PAGER)) {
        totalPager = (int) (dispatch.getCount() + totalPager);
      } else if (dispatch.getType().equals(ChannelType.PUSH)) {
        totalPush = (int) (dispatch.getCount() + totalPush);
      } else if (dispatch.getType().equals(ChannelType.SMS)) {
        totalSms = (int) (dispatch.getCount() + totalSms);
      } else if (dispatch.getType().equals(ChannelType.EMAIL)) {
        totalEmail = (int) (dispatch.getCount() + totalEmail);
      } else if (dispatch.getType().equals(ChannelType.FAX)) {
        totalFax = (int) (dispatch.getCount() + totalFax);
      } else if (dispatch.getType().equals(ChannelType.VOICE)) {
        totalVoice = (int) (dispatch.getCount() + totalVoice);
      } else if (dispatch.getType().equals(ChannelType.DESKTOP)) {
        totalDesktop = (int) (dispatch.getCount() + totalDesktop);
      } else if (dispatch.getType().equals(ChannelType.TTY)) {
        totalTty = (int) (dispatch.getCount() + totalTty);
      } else if (dispatch.getType().equals(ChannelType.SOCIAL)) {
        totalSocial = (int) (dispatch.getCount() + totalSocial);
      } else if (dispatch.getType().equals(ChannelType.WEB_ALERT)) {
        totalWebAlert = (int) (dispatch.getCount() + totalWebAlert);
      } else if (dispatch.getType().equals(ChannelType.PIN)) {
        totalPin = (int) (dispatch.getCount() + totalPin);
      }
    }
  }


  @Override
  public Object getItem(final int position) {
    return (Dispatch) items.get(position);
  }


  @Override
  public long getItemId(final int position) {
    return ((Dispatch) items.get(position)).getStatusId();
  }


  @Override
  public int getCount() {
    return items.size();
  }


  @Override
  public View getView(final int position, final View convertView, final ViewGroup parent) {
    final Dispatch channel = (Dispatch) items.get(position);
    // A recycled ProgressRowView is reused; a new one is built only when none is given.
    ProgressRowView row = (ProgressRowView) convertView;

    if (row == null) {
      row = new ProgressRowView(context);
    }

    int total;
    // Picks the sum for this dispatch's type, so the percentage compares one dispatch with all
    // dispatches of that type; unlisted types get 0.
    if (channel.getType().equals(ChannelType.PAGER)) {
      total = totalPager;
    } else if (channel.getType().equals(ChannelType.PUSH)) {
      total = totalPush;
    } else if (channel.getType().equals(ChannelType.SMS)) {
      total = totalSms;
    } else if (channel.getType().equals(ChannelType.EMAIL)) {
      total = totalEmail;
    } else if (channel.getType().equals(ChannelType.FAX)) {
      total = totalFax;
    } else if (channel.getType().equals(ChannelType.VOICE)) {
      total = totalVoice;
    } else if (channel.getType().equals(ChannelType.DESKTOP)) {
      total = totalDesktop;
    } else if (channel.getType().equals(ChannelType.TTY)) {
      total = totalTty;
    } else if (channel.getType().equals(ChannelType.SOCIAL)) {
      total = totalSocial;
    } else if (channel.getType().equals(ChannelType.WEB_ALERT)) {
      total = totalWebAlert;
    } else if (channel.getType().equals(ChannelType.PIN)) {
      total = totalPin;
    } else {
      total = 0;
    }

    // Float division, then truncation toward zero, e.g. count 3 of total 12 gives "25% (3/12)" and
    // 1 of 3 gives "33% (1/3)".
    row.setProgressText((int) ((float) channel.getCount() / total * 100.0F) + "% (" + channel.getCount() + "/" + total + ")");
    row.setDescriptionText(channel.getAccount().getName());

    return row;
  }


  public ProgressAdapter(final BaseActivity context) {
    setItems(new Vector<>());
    this.context = context;
  }


}
