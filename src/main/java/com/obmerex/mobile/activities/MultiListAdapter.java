/*
 * Backs five kinds of list screen with one adapter, and mode chooses which activity's list
 * supplies the rows and how each row is drawn. Mode 0 shows contact-point statistics, 1 contacts,
 * 2 groups, and 3 or any other value IMS GWB messages. The rows live in a vector on the activity,
 * so each method casts activity to the type its mode expects. In every mode, one loading footer
 * row can follow the items while footerShown is true, and positions at or past getCount() - 1 then
 * count as the footer. appendItems and clearItems serve only the contacts and groups lists.
 */
package com.obmerex.mobile.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmerex.assurancenm.R;
import com.obmerex.mobile.SWNApplication;

import app.model.Addressable;
import app.model.Batch;
import app.model.ContactPoint;
import app.model.Item;
import app.model.Participant;

import views.ContactPointRowView;
import views.ContactRowView;
import app.widget.GroupRowView;
import app.widget.LoadingFooterView;

import java.text.DateFormat;
import java.util.Date;
import java.util.Vector;

public final class MultiListAdapter extends BaseAdapter {

	/**
	 * Footer rows use type 1, so the list recycles them apart from item rows.
	 */
	private static final int VIEW_TYPE_ITEM = 0;
	private static final int VIEW_TYPE_FOOTER = 1;
	
	/**
	 * Fixed at 1 or 2 by the typed constructors, or taken as given by the third.
	 */
	public final int mode;
	private LoadingFooterView footerView;

	final BaseActivity activity;

	public MultiListAdapter(ContactsListActivity activity, Vector contacts) {
		mode = 1;
		this.activity = activity;
		// Installs the vector on the activity, so the activity and the adapter share one list. The
		// groups constructor does the same with groups.
		activity.contacts = contacts;
	}

	public MultiListAdapter(GroupsListActivity activity, Vector groups) {
		mode = 2;
		this.activity = activity;
		activity.groups = groups;
	}

	/**
	 * Here the activity must already hold its list. Mode 0 needs a ContactPointsStatisticsActivity
	 * with points, and any mode other than 0, 1 or 2 needs an IMSGWBActivity with items; otherwise
	 * the first cast throws.
	 */
	public MultiListAdapter(BaseActivity activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	public void appendItems(Vector items) {
		// Any mode other than 1 is treated as the groups list. So only modes 1 and 2 can append,
		// and an adapter in mode 0 or 3 would throw on the cast.
		switch (mode) {
			case 1:
				ContactsListActivity contactsListActivity = 
					(ContactsListActivity) activity;
				contactsListActivity.contacts.addAll(items);
				notifyDataSetChanged();
				break;

			default:
				GroupsListActivity groupsListActivity = 
					(GroupsListActivity) activity;
				groupsListActivity.groups.addAll(items);
				notifyDataSetChanged();
				break;
		}
	}
	public void clearItems() {
		// Clears the list without notifying, unlike appendItems.
		switch (mode) {
			case 1:
				ContactsListActivity contactsListActivity = 
					(ContactsListActivity) activity;
				contactsListActivity.contacts.clear();
				break;

			default:
				GroupsListActivity groupsListActivity = 
					(GroupsListActivity) activity;
				groupsListActivity.groups.clear();
				break;
		}
	}
	
	public Participant getMessageAt(int position) {
		// The footer test comes before the cast and the get, so the footer position returns null
		// rather than reading past the vector.
		if (position >= getCount() - 1 && isFooterShown()) return null;
		IMSGWBActivity inbox = (IMSGWBActivity) activity;
		return (Participant) inbox.items.get(position);
	}

	public Item getGroupAt(int position) {
		if (position >= getCount() - 1 && isFooterShown()) return null;
		GroupsListActivity groupList = (GroupsListActivity) activity;
		return (Item) groupList.groups.get(position);
	}

	public Batch getContactAt(int position) {
		if (position >= getCount() - 1 && isFooterShown()) return null;
		ContactsListActivity list = (ContactsListActivity) activity;
		return (Batch) list.contacts.get(position);
	}

	// -- Adapter

	boolean footerShown = false;

	/**
	 * Every branch returns the same field, so the result does not depend on mode. setFooterShown
	 * below behaves the same way.
	 */
	public boolean isFooterShown() {
		switch (mode) {
			case 0:
				return footerShown;

			case 1:
				return footerShown;

			case 2:
				return footerShown;

			case 3:
				return footerShown;

			default:
				return footerShown;
		}
	}

	public void setFooterShown(boolean footerShown) {
		switch (mode) {
			case 0:
				this.footerShown = footerShown;
				break;

			case 1:
				this.footerShown = footerShown;
				break;

			case 2:
				this.footerShown = footerShown;
				break;

			case 3:
				this.footerShown = footerShown;
				break;

			default:
				this.footerShown = footerShown;
				break;
		}
	}
	@Override
	public int getCount() {
		// The count is the mode's list size plus one when the footer is shown. For example, 20
		// groups with the footer give 21: positions 0 to 19 are groups and 20 is the footer.
		switch (mode) {
			case 0:
				ContactPointsStatisticsActivity pointsActivity
					= (ContactPointsStatisticsActivity)activity;
				return pointsActivity.points.size()
					+ (isFooterShown() ? 1 : 0);

			case 1:
				ContactsListActivity contactsActivity 
					= (ContactsListActivity)activity;
				return contactsActivity.contacts.size()
					+ (isFooterShown() ? 1 : 0);

			case 2:
				GroupsListActivity groupsActivity 
					= (GroupsListActivity)activity;
				return groupsActivity.groups.size() + (isFooterShown() ? 1 : 0);

			case 3:
				IMSGWBActivity imsgwb = (IMSGWBActivity)activity;
				return imsgwb.items.size() + (isFooterShown() ? 1 : 0);

			default:
				IMSGWBActivity imsGwb = (IMSGWBActivity)activity;
				return imsGwb.items.size() + (isFooterShown() ? 1 : 0);
		}
	}

	/**
	 * The footer position gives null in every mode.
	 */
	@Override
	public Object getItem(int position) {
		switch (mode) {
			case 0:
				if (position >= getCount() - 1 && isFooterShown()) return null;
				ContactPointsStatisticsActivity pointsActivity = 
					(ContactPointsStatisticsActivity)activity;
				return (ContactPoint)pointsActivity.points.get(position);

			case 1:
				return getContactAt(position);

			case 2:
				return getGroupAt(position);

			case 3:
				return getMessageAt(position);

			default:
				return getMessageAt(position);
		}
	}

	@Override
	public long getItemId(int position) {
		// Real ids come only from modes 1 and 2, as the batch or group id. Every other mode, and
		// the footer in any mode, gives 0.
		switch (mode) {
			case 0:
				return 0;

			case 1:
				long id = 0;

				// This is the negation of the footer test, so the list is read only at item
				// positions.
				if (position < getCount() - 1 || !isFooterShown()) {
					ContactsListActivity contactsActivity = (ContactsListActivity)activity;
					Batch batch = (Batch)contactsActivity.contacts.get(position);
					id = batch.getId();
				}

				return id;

			case 2:
				id = 0;

				if (position < getCount() - 1 || !isFooterShown()) {
					GroupsListActivity groupsActivity = (GroupsListActivity)activity;
					Item group = (Item)groupsActivity.groups.get(position);

					id = group.getId();
				}

				return id;

			case 3:
				return 0;

			default:
				return 0;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// All branches apply the same footer test.
		switch (mode) {
			case 0:
				if (position >= getCount() - 1 && isFooterShown()) return VIEW_TYPE_FOOTER;
				return VIEW_TYPE_ITEM;

			case 1:
				if (position >= getCount() - 1 && isFooterShown()) return VIEW_TYPE_FOOTER;
				return VIEW_TYPE_ITEM;

			case 2:
				if (position >= getCount() - 1 && isFooterShown()) return VIEW_TYPE_FOOTER;
				return VIEW_TYPE_ITEM;

			case 3:
				if (position >= getCount() - 1 && isFooterShown()) return VIEW_TYPE_FOOTER;
				return VIEW_TYPE_ITEM;

			default:
				if (position >= getCount() - 1 && isFooterShown()) return VIEW_TYPE_FOOTER;
				return VIEW_TYPE_ITEM;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		switch (mode) {
			case 0: {
				// Read once per call from the session features. It decides below whether the
				// address is filled in.
				boolean canViewContactPoints = SWNApplication.getSession().getFeatures().hasContactPointView();
				if (getItemViewType(position) == VIEW_TYPE_ITEM) {
					ContactPointsStatisticsActivity pointsStatisticsActivity =
							(ContactPointsStatisticsActivity)activity;
					ContactPoint contactPoint = (ContactPoint)pointsStatisticsActivity.points.get(position);
					ContactPointRowView contactPointRow = (ContactPointRowView)convertView;
					if (contactPointRow == null) {
						getCount();
						contactPointRow = new ContactPointRowView(pointsStatisticsActivity.activity);
					}
					
					contactPointRow.setName(contactPoint.getName());
					contactPointRow.setStatus(contactPoint.getStatus());
					
					// The text is the locale's short time, a space, then the locale's short date,
					// both taken from getSentOn's milliseconds. With no sent time, the text is
					// cleared so a recycled row drops its old time.
					if (contactPoint.getSentOn() != null) {
						System.out.println("contact point getsent" + contactPoint.getSentOn().getMillis());
						
						DateFormat format = DateFormat.getTimeInstance(DateFormat.SHORT);
						String strTime = format.format(new Date(contactPoint.getSentOn().getMillis()));
						format = DateFormat.getDateInstance(DateFormat.SHORT);
						strTime += " " + format.format(new Date(contactPoint.getSentOn().getMillis()));
						contactPointRow.setTime(strTime);
					}
					else
						contactPointRow.setTime("");
					// Only users with the ContactPoint:View feature see the address; others get an empty string so a recycled
					// row does not keep an old address.
					if (canViewContactPoints)
						contactPointRow.setAddress(contactPoint.getValue());
					else
						contactPointRow.setAddress("");
					return contactPointRow;
				}
				// Each footer request builds a new view and replaces footerView, so
				// startFooterLoading acts on the latest one.
				ContactPointsStatisticsActivity contactPointsStatisticsActivity 
					= (ContactPointsStatisticsActivity)activity;
				LoadingFooterView footer = new LoadingFooterView(
						contactPointsStatisticsActivity.activity);
				footerView = footer;
				return footer;
			}

			case 1: {
				if (getItemViewType(position) == VIEW_TYPE_ITEM) {
					Addressable contact = getContactAt(position);
					ContactRowView contactRow = (ContactRowView) convertView;

					if (contactRow == null) {
						ContactsListActivity contactsListActivity = (ContactsListActivity)activity;
						getCount();
						contactRow = new ContactRowView(contactsListActivity.activity);
					}

					// As in the contacts lookup list, the label is the last name, with the first
					// name and a space in front when the first name is non-blank.
					String phone = contact.getFirstName();
					String name = contact.getLastName();
					String text = name;
					
					if((phone!= null) && (!phone.trim().equalsIgnoreCase("")))
					{
						text = phone + " " + text ;
					}

					((TextView)contactRow.findViewById(R.id.ContactName)).setText(text);
					return contactRow;
				}
				ContactsListActivity contactsListActivity = (ContactsListActivity)activity;
				LoadingFooterView footer = new LoadingFooterView(
						contactsListActivity.activity);
				footerView = footer;
				return footer;
			}

			case 2: {
				if (getItemViewType(position) == VIEW_TYPE_ITEM) {
					Item group = getGroupAt(position);
					GroupRowView groupRow = (GroupRowView)convertView;

					if (groupRow == null) {
						GroupsListActivity groupsListActivity = (GroupsListActivity)activity;
						getCount();
						groupRow = new GroupRowView(groupsListActivity.activity);
					}

					boolean mobileSyncGroup = group.isMobileSyncGroup();

					// Only mobile sync groups show the sync icon: success when synced, failed
					// otherwise; other groups hide it so recycled rows do not keep it.
					if (mobileSyncGroup) {
						((ImageView)groupRow.findViewById(R.id.link)).setVisibility(View.VISIBLE);

						if (group.isSynced()) {
							((ImageView)groupRow.findViewById(R.id.link)).setImageResource(R.drawable.sync_success);
						}
						else {
							((ImageView)groupRow.findViewById(R.id.link)).setImageResource(R.drawable.sync_failed);
						}
					}
                    else {
						((ImageView)groupRow.findViewById(R.id.link)).setVisibility(View.GONE);
					}

					String name = group.getName();
					String title = group.getDescription();

					((TextView)groupRow.findViewById(R.id.GroupName)).setText(name);

					// The description is set even when it will be hidden. The label is shown only
					// for a non-null, non-blank description, so a recycled row never keeps the
					// previous group's description visible.
					TextView titleLabel = (TextView)groupRow.findViewById(R.id.description_label);
					titleLabel.setText(title);

					if( title != null && !title.trim().equalsIgnoreCase("")) {
						titleLabel.setVisibility(View.VISIBLE);
					}
					else {
						titleLabel.setVisibility(View.GONE);			
					}

					return groupRow;
				}
				GroupsListActivity groupsListActivity = (GroupsListActivity)activity;
				LoadingFooterView footer = new LoadingFooterView(
						groupsListActivity.activity);
				footerView = footer;
				return footer;
			}
				
			default: {
				if (getItemViewType(position) == VIEW_TYPE_ITEM) {
					// A recycled cell is reused; otherwise ims_gwb_cell is inflated with no
					// parent.
					View listItemView = (LinearLayout) convertView;
					if (listItemView == null) {
						listItemView = ((IMSGWBActivity)activity).getLayoutInflater().inflate(R.layout.ims_gwb_cell, null);
					}
					
					TextView textView = (TextView)listItemView.findViewById(R.id.text);
					// Each getMessageAt call repeats the footer test and the cast. This branch
					// runs only for item positions, so the footer's null is not returned here.
					textView.setText(getMessageAt(position).getText());

					textView = (TextView)listItemView.findViewById(R.id.title);
					textView.setText(getMessageAt(position).getAuthor());
					
					textView = (TextView)listItemView.findViewById(R.id.timestamp);
					// Uses the same time, space, date format as mode 0, taken from getCreatedOn's
					// milliseconds.
					DateFormat format = DateFormat.getTimeInstance(DateFormat.SHORT);
					String strTime = format.format(new Date(getMessageAt(position).getCreatedOn().getMillis()));
					format = DateFormat.getDateInstance(DateFormat.SHORT);
					strTime += " " + format.format(new Date(getMessageAt(position).getCreatedOn().getMillis()));
					textView.setText(strTime);
					
					return listItemView;
				}
				IMSGWBActivity imsActivity = (IMSGWBActivity)activity;

				LoadingFooterView footer = new LoadingFooterView(
						imsActivity.activity);
				footerView = footer;
				return footer;
			}
		}
	}

	// -- Loading

	public void startFooterLoading() {
		// Every branch does the same thing: it marks the latest footer as loading, or does nothing
		// before any footer has been built.
		switch (mode) {
			case 0:
				if (footerView != null) {
					footerView.setLoading(true);
				}

				break;

			case 1:
				if (footerView != null) {
					footerView.setLoading(true);
				}

				break;

			case 2:
				if (footerView != null) {
					footerView.setLoading(true);
				}

				break;

			case 3:
				if (footerView != null) {
					footerView.setLoading(true);
				}

				break;

			default:
				if (footerView != null) {
					footerView.setLoading(true);
				}

				break;
		}
	}
}
