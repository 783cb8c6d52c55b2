/*
 * Lists MessageBase items as rows showing subject, text and a send date, kept in a Vector filled
 * through add. A recycled NotificationRowView is reused when given. Observer registration is
 * overridden to do nothing, so notifyDataSetChanged reaches no observer registered through this
 * adapter.
 */
package app.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.model.MessageBase;
import app.util.DateFormats;
import app.widgets.NotificationRowView;

import java.text.DateFormat;
import java.util.Date;
import java.util.Vector;

public final class NotificationListAdapter
    extends BaseAdapter {

  private Context context;
  Vector items;


  @Override
  public View getView(final int position, final View convertView, final ViewGroup parent) {
    NotificationRowView row = (NotificationRowView) convertView;
    // Items are history messages: the title is kept in the body and the text in the sender.
    final MessageBase notification = (MessageBase) items.get(position);

    if (row == null) {
      row = new NotificationRowView(context);
    }

    row.setTitle(notification.getSubject());
    row.setSummary(notification.getText());

    String date;
    // Uses the formatted sentAt when present, else short time then short date from sentOn's
    // millis.
    if (notification.getSentAt() != null) {
      date = notification.getSentAt().format(DateFormats.getFormatter());
    } else {
      final DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
      final String time = timeFormat.format(new Date(notification.getSentOn().getMillis()));
      final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
      date = time + " " + dateFormat.format(new Date(notification.getSentOn().getMillis()));
    }
    row.setDate(date);
    return row;
  }


  public NotificationListAdapter(final Context context) {
    this.context = context;
    items = new Vector<>();
  }


  public void add(final MessageBase notification) {
    items.add(notification);
  }


  @Override
  public boolean areAllItemsEnabled() {
    return true;
  }


  @Override
  public int getCount() {
    final Vector items = this.items;
    // Guards a null list, while isEmpty reads items without this check.
    if (items == null) {
      return 0;
    }
    return items.size();
  }


  @Override
  public Object getItem(final int position) {
    return (MessageBase) items.get(position);
  }


  @Override
  public long getItemId(final int position) {
    return 0L;
  }


  @Override
  public int getItemViewType(final int position) {
    // The first row is type 0, the last is type 2, and others are type 1. With one item, position
    // 0 wins and gives type 0. All three types use the same NotificationRowView.
    if (position == 0) {
      return 0;
    }
    if (position == getCount() - 1) {
      return 2;
    }
    return 1;
  }


  @Override
  public int getViewTypeCount() {
    return 3;
  }


  @Override
  public boolean hasStableIds() {
    return false;
  }


  @Override
  public boolean isEmpty() {
    return items.size() == 0;
  }


  @Override
  public boolean isEnabled(final int position) {
    return true;
  }


  @Override
  public void registerDataSetObserver(final DataSetObserver observer) {}


  @Override
  public void unregisterDataSetObserver(final DataSetObserver observer) {}


}
