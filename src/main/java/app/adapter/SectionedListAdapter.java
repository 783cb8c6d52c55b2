/*
 * Flattens an ordered map of sections into one list where each section is a header row followed by
 * its child rows, with an optional footer row last. Unlike GroupedListAdapter, headers always come
 * from a string ArrayAdapter. Callers fill the public sections and headers directly and must add
 * one header per section in the same order, because the n-th section's header view is headers'
 * n-th item. The last footer view built is kept so markFooterFinished can update it.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obmerex.assurancenm.R;

import app.widgets.DetailRowView;
import app.widgets.FooterRowView;

import java.util.Collection;
import java.util.LinkedHashMap;

public final class SectionedListAdapter
    extends BaseAdapter {

  private FooterRowView footer;
  public final LinkedHashMap sections = new LinkedHashMap<>();
  boolean footerShown = false;
  public final ArrayAdapter headers;
  Context context;


  @Override
  public int getCount() {
    int count = 0;
    for (Adapter adapter : (Collection<Adapter>) sections.values()) {
      // Each section adds its rows plus one header, and a shown footer adds one more.
      count += adapter.getCount() + 1;
    }
    return count + (footerShown ? 1 : 0);
  }


  public SectionedListAdapter(final Context context) {
    headers = new ArrayAdapter<>(context, R.layout.list_header);
    this.context = context;
  }


  public boolean isFooterShown() {
    return footerShown;
  }


  public void setFooterShown(final boolean footerShown) {
    this.footerShown = footerShown;
  }


  public void markFooterFinished() {
    // Only the footer built by the latest getView call is updated; before any footer is drawn,
    // nothing happens.
    final FooterRowView footer = this.footer;
    if (footer != null) {
      footer.setFinished(true);
    }
  }


  @Override
  public Object getItem(int position) {
    if (footerShown && position == getCount() - 1) {
      return null;
    }
    final LinkedHashMap sections = this.sections;
    for (Object key : sections.keySet()) {
      final Adapter adapter = (Adapter) sections.get(key);
      final int size = adapter.getCount() + 1;
      // After the subtractions, position 0 is the current section's header, whose map key is
      // returned.
      if (position == 0) {
        return key;
      }
      if (position < size) {
        position--;
        return adapter.getItem(position);
      }
      position -= size;
    }
    return null;
  }


  @Override
  public long getItemId(final int position) {
    return position;
  }


  @Override
  public int getItemViewType(int position) {
    final LinkedHashMap sections = this.sections;
    int typeOffset = 1;
    for (Object key : sections.keySet()) {
      final Adapter adapter = (Adapter) sections.get(key);
      final int size = adapter.getCount() + 1;
      if (position == 0) {
        return 0;
      }
      if (position < size) {
        // Child types are shifted past header type 0 and past every earlier section's types.
        return adapter.getItemViewType(position - 1) + typeOffset;
      }
      position -= size;
      typeOffset += adapter.getViewTypeCount();
    }
    // Positions past the last section, such as the footer, report -1.
    return -1;
  }


  @Override
  public View getView(int position, final View convertView, final ViewGroup parent) {
    if (footerShown && position == getCount() - 1) {
      // Each call builds a fresh footer and stores it, replacing the earlier reference.
      return footer = new FooterRowView(context);
    }
    final LinkedHashMap sections = this.sections;
    int sectionIndex = 0;
    for (Object key : sections.keySet()) {
      final Adapter adapter = (Adapter) sections.get(key);
      final int size = adapter.getCount() + 1;
      if (position == 0) {
        // Only a TextView is offered to the ArrayAdapter and only a DetailRowView to child
        // adapters; any other recycled view is dropped.
        return headers.getView(sectionIndex, !(convertView instanceof TextView) ? null : convertView, parent);
      }
      if (position < size) {
        position--;
        return adapter.getView(position, !(convertView instanceof DetailRowView) ? null : convertView, parent);
      }
      position -= size;
      sectionIndex++;
    }
    return null;
  }


  @Override
  public int getViewTypeCount() {
    // Starts at 1 for the shared header type.
    int count = 1;
    for (Adapter adapter : (Collection<Adapter>) sections.values()) {
      count += adapter.getViewTypeCount();
    }
    return count;
  }


  @Override
  public boolean isEnabled(final int position) {
    // Headers are not selectable; the footer, typed -1, stays enabled.
    return getItemViewType(position) != 0;
  }


}
