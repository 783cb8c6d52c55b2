/*
 * Lists the SelectGroupsActivity's groups, each as a GroupRowView showing its name, an optional
 * description and its selection state, plus a sync icon for mobile sync groups. A loading footer
 * can follow as the last row. The adapter reads and writes activity.groups directly: one
 * constructor replaces that vector, and addGroups appends to it and then notifies the list. When
 * hasFooter is set, the count is the number of groups plus one, and the footer has its own view
 * type.
 */
package com.obmerex.mobile.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.ItemWrapper;
import app.model.RetryPolicy;
import app.widget.GroupRowView;
import app.widget.ListSelectionListener;
import app.widget.LoadingFooterView;
import com.obmerex.assurancenm.R;

import java.util.Vector;

final class SelectGroupsAdapter extends BaseAdapter {
	boolean hasFooter = false;
	final SelectGroupsActivity activity;
	private LoadingFooterView footerView;
    /**
     * Set only by the constructor that takes a ListSelectionListener; with the Vector constructor
     * it stays null, and new cells get a null listener.
     */
    private ListSelectionListener listener;

	/**
	 * Appends to the activity's own vector, so the activity sees the new groups as well.
	 */
	public final void addGroups(Vector results) {
		activity.groups.addAll(results);
        super.notifyDataSetChanged();
	}

	public final int getCount() {
		return activity.groups.size() + (hasFooter ? 1 : 0);
	}

	/**
	 * With 10 groups and hasFooter set, the count is 11; position 10 returns null, and positions 0
	 * to 9 return groups.
	 */
	public final Object getItem(int position) {
		return (position >= getCount() - 1 && hasFooter) ? null
			: (ItemWrapper) activity.groups.get(position);
	}

	/**
	 * The footer reports id 0; data rows report their group's id.
	 */
	public final long getItemId(int position) {
		if (position >= getCount() - 1 && hasFooter)
			return 0;

		ItemWrapper group = (ItemWrapper) activity.groups.get(position);

		return group.getId();
	}

	public final int getViewTypeCount() {
		return 2;
	}

	public final int getItemViewType(int position) {
		if (position >= getCount() - 1 && hasFooter)
			return 1;

		return 0;
	}

	public final View getView(final int position, View convertView, ViewGroup parent) {
		View view;

		switch(getItemViewType(position)) {
		case 0: {
			final ItemWrapper group = (ItemWrapper)this.activity.groups.get(position);

			GroupRowView cell;

			if((cell = (GroupRowView)convertView) == null) {
                this.getCount();
                // The group id is passed only when a cell is created, so a recycled cell keeps the
                // id it was built with.
                cell = new GroupRowView(this.activity.activity, group.getId());
                cell.setListener(this.listener);
			}

            // Selection maps to three states: no RetryPolicy gives state 2 with count 0, a partial
            // policy gives state 1 with its selected count, and any other policy gives state 0
            // with count 0. Both values are set every time because a recycled cell keeps its
            // earlier values.
            RetryPolicy retryPolicy = group.getSelection();
			if(retryPolicy == null) {
			 	cell.setSelectionState(2);
			 	group.getPriority();
			 	cell.setSelectedCount(0);
			} else if(group.getSelection().isPartial()) {
			 	cell.setSelectedCount(group.getSelection().getSelectedCount());
			 	cell.setSelectionState(1);
			} else {
			 	cell.setSelectedCount(0);
			 	cell.setSelectionState(0);
			}

			// The position is set on every bind because a recycled cell may have shown a different
			// position.
			cell.setPosition(position);

			// The link icon shows only for mobile sync groups; isSynced picks the success or failure
			// image.
			if(group.isMobileSyncGroup() == true) {
			 	ImageView syncState = (ImageView)cell.findViewById(R.id.link);
			 	syncState.setVisibility(View.VISIBLE);

			 	boolean succeded = group.isSynced();
				((ImageView)cell.findViewById(R.id.link)).setImageResource(succeded ? R.drawable.sync_success : R.drawable.sync_failed);
			} else { ((ImageView)cell.findViewById(R.id.link)).setVisibility(View.GONE); }

			final String groupName = group.getName();
			TextView nameLabel = (TextView)cell.findViewById(R.id.GroupName);
			nameLabel.setText(groupName);

			String description = group.getDescription();
			TextView descriptionLabel = (TextView)cell.findViewById(R.id.description_label);
			descriptionLabel.setText(description);
			// The description label is hidden when the description is null or only whitespace, so
			// an empty description takes no space in the row.
			descriptionLabel.setVisibility(((description == null) || (description.trim().equalsIgnoreCase("")) == true) ? View.GONE : View.VISIBLE);

			return cell;
		}
		default:
			// A new footer is built on every call and kept in footerView for showFooterSpinner.
			view = footerView = new LoadingFooterView(this.activity.activity);
			break;
		}

		return view;
	}

    public final void showFooterSpinner() {
	 	if(footerView != null)
			footerView.setLoading(true);
    }

	/**
	 * Replaces the activity's groups with the given vector; listener stays null.
	 */
	public SelectGroupsAdapter(SelectGroupsActivity activity, Vector groups) {
		this.activity = activity;
		this.activity.groups = groups;
	}

	public SelectGroupsAdapter(SelectGroupsActivity activity, ListSelectionListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
