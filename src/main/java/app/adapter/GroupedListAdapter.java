/*
 * Flattens an ordered map of sections, each backed by a TaskAdapter, into one list where every
 * section starts with a header row followed by its child rows, optionally ending in a footer row.
 * getItem, getItemViewType and getView all walk the sections in insertion order, subtracting each
 * section's size (child count plus one header) until the position falls inside one. With the sort
 * key "LastModified", header views come from a string ArrayAdapter; otherwise they come from
 * GroupHeaderAdapter's group list, in both cases indexed by section order. Header rows have view
 * type 0, and child rows take their own type shifted past the types of earlier sections.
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

import app.model.Identity;
import app.views.TaskAdapter;
import app.widgets.DetailRowView;
import app.widgets.FooterRowView;
import app.widgets.GroupHeaderView;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public final class GroupedListAdapter
    extends BaseAdapter {

  public final LinkedHashMap sections = new LinkedHashMap<>();
  boolean footerShown = false;
  public final ArrayAdapter headers;
  public final GroupHeaderAdapter groupHeaders;
  private String sortKey;
  Context context;


  // Sections are keyed by a plain string header when sorted by "LastModified", else by the group's name
  public void addSection(Object key, final TaskAdapter adapter) {
    // The sort key fixed at construction picks both the map key and which header list grows.
    final boolean byLastModified = sortKey.equals("LastModified");
    final Map map = this.sections;
    final Object sectionKey = byLastModified ? key : ((Identity) key).getName();
    if (map.containsKey(sectionKey)) {
      // Groups with the same key map to one section: the rows join it and it keeps its one header.
      ((TaskAdapter) map.get(sectionKey)).items.addAll(adapter.items);
      return;
    }
    // Only a new section adds a header, so the n-th header stays paired with the n-th map key, as
    // getView relies on.
    if (byLastModified) {
      headers.add((String) key);
    } else {
      final Identity group = (Identity) key;
      groupHeaders.groups.add(group);
      // The key is replaced by the name, so the stored key equals the sectionKey that later
      // lookups test.
      key = group.getName();
    }
    map.put(key, adapter);
  }


  @Override
  public int getCount() {
    int count = 0;
    for (Adapter adapter : (Collection<Adapter>) sections.values()) {
      // The +1 is the section's header row, e.g. sections of 3 and 0 rows plus a footer give 4 + 1
      // + 1 = 6.
      count += adapter.getCount() + 1;
    }
    return count + (footerShown ? 1 : 0);
  }


  public GroupedListAdapter(final Context context, final String sortKey) {
    headers = new ArrayAdapter<>(context, R.layout.list_header);
    groupHeaders = new GroupHeaderAdapter(this);
    this.sortKey = sortKey;
    this.context = context;
  }


  public boolean isFooterShown() {
    return footerShown;
  }


  public void setFooterShown(final boolean footerShown) {
    this.footerShown = footerShown;
  }


  @Override
  public Object getItem(int position) {
    // The footer always takes the last position and has no item.
    if (footerShown && position == getCount() - 1) {
      return null;
    }
    final LinkedHashMap sections = this.sections;
    for (Object key : sections.keySet()) {
      final Adapter adapter = (Adapter) sections.get(key);
      final int size = adapter.getCount() + 1;
      // After the subtractions, position 0 is the current section's header, so its key (a header
      // string or group name) is returned.
      if (position == 0) {
        return key;
      }
      if (position < size) {
        position--;
        return adapter.getItem(position);
      }
      // E.g. sections A with 2 rows and B with 1: position 4 is not below A's size 3, so it
      // becomes 1, which falls in B and yields B's item 0.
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
        // E.g. if the first section's adapter has 2 types, its rows get types 1–2 and the next
        // section's rows start at 3.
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
      // The footer is built anew on each call rather than recycled.
      return new FooterRowView(context);
    }
    final LinkedHashMap sections = this.sections;
    int sectionIndex = 0;
    for (Object key : sections.keySet()) {
      final Adapter adapter = (Adapter) sections.get(key);
      final int size = adapter.getCount() + 1;
      if (position == 0) {
        if (sortKey.equals("LastModified")) {
          // convertView is passed on only when it is the widget that adapter works with, so
          // GroupHeaderAdapter's cast only ever sees a GroupHeaderView or null.
          return headers.getView(sectionIndex, !(convertView instanceof TextView) ? null : convertView, parent);
        }
        return groupHeaders.getView(sectionIndex, !(convertView instanceof GroupHeaderView) ? null : convertView, parent);
      }
      if (position < size) {
        position--;
        // Child adapters likewise receive only a DetailRowView or null.
        return adapter.getView(position, !(convertView instanceof DetailRowView) ? null : convertView, parent);
      }
      position -= size;
      sectionIndex++;
    }
    return null;
  }


  @Override
  public int getViewTypeCount() {
    // Starts at 1 for the shared header type 0.
    int count = 1;
    for (Adapter adapter : (Collection<Adapter>) sections.values()) {
      count += adapter.getViewTypeCount();
    }
    return count;
  }


  @Override
  public boolean isEnabled(final int position) {
    // Header rows are not selectable; the footer reports -1 and so stays enabled.
    return getItemViewType(position) != 0;
  }


}
