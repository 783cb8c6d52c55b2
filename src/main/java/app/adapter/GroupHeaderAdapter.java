/*
 * Builds the header views for GroupedListAdapter's name-keyed sections.
 * GroupedListAdapter.addSection fills groups, and GroupedListAdapter.getView asks for the header
 * at a section index. Each header shows an Identity's name as its title and its color as its
 * detail.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.model.Identity;
import app.widgets.GroupHeaderView;

import java.util.Vector;

final class GroupHeaderAdapter
    extends BaseAdapter {

  final GroupedListAdapter owner;
  Vector groups = new Vector<>();


  @Override
  public View getView(final int position, final View convertView, final ViewGroup parent) {
    GroupHeaderView header = (GroupHeaderView) convertView;
    final Identity item = (Identity) groups.get(position);

    // A recycled GroupHeaderView is reused, and only a missing one is built, using the owner's
    // context.
    if (header == null) {
      header = new GroupHeaderView(owner.context);
    }

    header.setTitle(item.getName());
    header.setDetail(item.getColor());
    return header;
  }


  GroupHeaderAdapter(final GroupedListAdapter owner) {
    this.owner = owner;
  }


  @Override
  public int getCount() {
    // The count follows the owner's section map, not the size of this list.
    return owner.sections.size();
  }


  @Override
  public Object getItem(final int position) {
    return (Identity) groups.get(position);
  }


  @Override
  public long getItemId(final int position) {
    return 0L;
  }


}
