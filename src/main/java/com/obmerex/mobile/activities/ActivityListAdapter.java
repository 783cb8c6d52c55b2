/*
 * Adapts one of three activities' lists to an Android ListView, with mode deciding which activity
 * type the stored reference is cast to and how each row is drawn. getCount, getItem, getItemId and
 * getView all read the activity's collection directly on every call, so the adapter keeps no copy
 * and shows whatever the activity holds at that moment. In the group mode, getView also reads the
 * activity's syncing id, failed id and synced id set to choose a row's status indicator.
 */
package com.obmerex.mobile.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.Item;
import app.model.Recipient;
import app.widget.DeviceCellView;
import app.widget.SyncGroupCellView;
import com.obmerex.assurancenm.R;
import com.obmerex.mobile.view.CustomCheckBox;

/**
 * One adapter serves three screens; mode picks the backing data: 0 uses locations, 1 uses
 * deviceLabels, anything else uses groups. The activity passed in must be the matching subclass,
 * or every call fails with a ClassCastException.
 */
final class ActivityListAdapter extends BaseAdapter {
	/**
	 * mode is public and not final, and every method reads it afresh, so reassigning it changes
	 * which data the next call reads.
	 */
	public int mode;
	final BaseActivity activity;

	/**
	 * Each typed constructor pairs its activity type with the mode whose branch casts to that same
	 * type, so the casts match; the two-argument constructor leaves that pairing to the caller.
	 */
	public ActivityListAdapter(SynchronizationActivity activity) {
		this(activity, 2);
	}

	public ActivityListAdapter(IMSLocationsActivity activity) {
		this(activity, 0);
	}

	public ActivityListAdapter(SpecifyDevicesActivity activity) {
		this(activity, 1);
	}

	public ActivityListAdapter(BaseActivity activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	public final int getCount() {
	 	switch(mode) {
		case 0:
			return ((IMSLocationsActivity)activity).locations.size();
		case 1:
			return ((SpecifyDevicesActivity)activity).deviceLabels.length;
		default:
	 		return ((SynchronizationActivity)activity).groups.size();
	 	}
	}

	public final Object getItem(int position) {
	 	switch(mode) {
		case 0:
			return (Recipient)((IMSLocationsActivity)activity).locations.get(position);
		case 1:
			return ((SpecifyDevicesActivity)activity).deviceLabels[position];
		default:
			return (Item)((SynchronizationActivity)activity).groups.elementAt(position);
	 	}
	}

	/**
	 * Only group rows carry real ids; every location and device row reports 0, so those rows
	 * cannot be told apart by id.
	 */
	public final long getItemId(int position) {
	 	switch(mode) {
		case 0:
		case 1:
			return 0;
		default:
			return ((Item)((SynchronizationActivity)activity).groups.elementAt(position)).getId();
	 	}
	}

	/**
	 * Each branch reuses convertView when one is passed and builds a new cell otherwise, then sets
	 * every shown field again so nothing from the row the cell displayed before remains.
	 */
	public final View getView(final int pos, View convertView, ViewGroup parent) {
	 	switch(mode) {
	 	case 0: {
			final IMSLocationsActivity activity = (IMSLocationsActivity)this.activity;

			View cell;

			if ((cell = (LinearLayout)convertView) == null) {
				// Inflating with a null parent means the layout root's parameters are not resolved
				// against the list.
				cell = activity.getLayoutInflater().inflate(R.layout.simple_text_vie_cell, null);
			}

			final TextView label = (TextView)cell.findViewById(R.id.text);
			label.setText(((Recipient)activity.locations.get(pos)).getName());

			return cell;
	 	}
	 	case 1: {
	 		SpecifyDevicesActivity activity = (SpecifyDevicesActivity)this.activity;
	 		DeviceCellView cell;

			if ((cell = (DeviceCellView)convertView) == null) {
				cell = new DeviceCellView(activity.activity);
			}

			String deviceName = activity.deviceLabels[pos];
			TextView label = (TextView)cell.findViewById(R.id.device_label);
			label.setText(deviceName);

			// A row is checked when its position, boxed as an Integer, is in selectedIndices, so
			// that set holds positions into deviceLabels; with labels [A, B, C] and
			// selectedIndices {2}, only the row for C is checked.
			boolean checked = activity.selectedIndices.contains(new Integer(pos));
			CustomCheckBox mCheckBox = (CustomCheckBox)cell.findViewById(R.id.check_box);
			mCheckBox.setChecked(checked);

			return cell;
	 	}
	 	default:
			Item group = (Item)((SynchronizationActivity)activity).groups.elementAt(pos);
			SyncGroupCellView cell = null;

			if ((cell = (SyncGroupCellView)convertView) == null) {
				getCount();
				cell = new SyncGroupCellView(((SynchronizationActivity)activity).activity);
			}

			String name = group.getName();
			TextView body = (TextView)cell.findViewById(R.id.group_name_label);
			body.setText(name);

			View progress = cell.findViewById(R.id.group_progress);
			View done = cell.findViewById(R.id.group_done);
			// The indicators are hidden first because a recycled cell keeps the state of the row
			// it showed before.
			progress.setVisibility(View.INVISIBLE);
			done.setVisibility(View.INVISIBLE);
			cell.findViewById(R.id.group_error).setVisibility(View.GONE);

			long id = group.getId();

			// Both syncingGroupId and failedGroupId are compared against the group id, so they must hold
			// ids rather than list positions. The in-progress check comes first and wins when both
			// match.
			if ((id == new Integer(((SynchronizationActivity) activity).syncingGroupId).intValue()) == true) {
			 	cell.findViewById(R.id.group_progress).setVisibility(View.VISIBLE);
			 	cell.findViewById(R.id.group_done).setVisibility(View.GONE);
			 	cell.findViewById(R.id.group_error).setVisibility(View.GONE);
			} else if ((id == new Integer(((SynchronizationActivity) activity).failedGroupId).intValue()) == true) {
			 	cell.findViewById(R.id.group_progress).setVisibility(View.GONE);
			 	cell.findViewById(R.id.group_done).setVisibility(View.GONE);
			 	cell.findViewById(R.id.group_error).setVisibility(View.VISIBLE);
			} else if (((SynchronizationActivity)activity).syncedGroupIds.contains(new Long(id)) == true) {
				cell.findViewById(R.id.group_progress).setVisibility(View.GONE);
				cell.findViewById(R.id.group_done).setVisibility(View.VISIBLE);
				cell.findViewById(R.id.group_error).setVisibility(View.GONE);
			}

			return cell;
		}
	}
}
