/*
 * Backs two lists that can end in a loading footer: mode 0 shows the ScenariosActivity's scenarios
 * as ScenarioRowView cells, and any other mode shows the IMSCommentsActivity's comments in an
 * inflated layout. When hasFooter is true, the count is one more than the data size and the last
 * position is the footer. getItemViewType gives the footer type 1, so the list never recycles a
 * data row into the footer or the footer into a data row. showFooterSpinner switches the most
 * recently built footer to its loading state.
 */
package com.obmerex.mobile.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.Participant;
import model.Scenario;
import app.widget.ListRowView;
import app.widget.LoadingFooterView;
import app.widget.ScenarioRowView;
import com.obmerex.assurancenm.R;

import java.text.DateFormat;
import java.util.Date;

	public final class ScenarioCommentAdapter extends BaseAdapter {
		final BaseActivity activity;
		/**
		 * Starts false; getCount reads it on each call, so after changing it the list must be told
		 * through notifyDataSetChanged.
		 */
		boolean hasFooter;
		public final int mode;

		public final boolean hasFooter() {
			switch(mode) {
				case 0:
					return hasFooter;
				default:
					return hasFooter;
			}
		}

		/**
		 * With 20 comments and hasFooter true, the count is 21: positions 0 to 19 are comments and
		 * position 20 is the footer.
		 */
		public final int getCount() {
			switch(mode) {
				case 0:
					return ((ScenariosActivity)activity).scenarios.size() + (hasFooter()?1:0);
				default:
					return ((IMSCommentsActivity)activity).comments.size() + (hasFooter()?1:0);
			}
		}

		public final Object getItem(int position) {
			switch(mode) {
				case 0:
					return ((position < getCount() - 1) || (!hasFooter())) ?(Scenario)((ScenariosActivity)activity).scenarios.get(position): null;
				default:
					return getComment(position);
			}
		}

		public final long getItemId(int position) {
			return 0;
		}

		public final int getViewTypeCount() {
			return 2;
		}

		public final int getItemViewType(int position) {
			switch(mode) {
				case 0:
					// A position is a data row (type 0) when it comes before the last row or there
					// is no footer; only the last position with a footer is type 1.
					return ((position < getCount() - 1) || (!hasFooter()))?0:1;
				default:
					return ((position < getCount() - 1) || (!hasFooter()))?0:1;
			}
		}

		public final View getView(int position, View convertView, ViewGroup parent) {

			switch(mode) {
				case 0:
					ListRowView cellListRow = null;

					switch(getItemViewType(position)) {
						case 0: {
							// The recycled view is cast to ScenarioRowView, which relies on the
							// view type keeping footers out of type 0 positions.
							ScenarioRowView cell = (ScenarioRowView)convertView;
							cellListRow = cell;

							if(cellListRow == null) {
                ScenariosActivity parentActivity = (ScenariosActivity)activity;
								getCount();
								cell = new ScenarioRowView(parentActivity.activity);
								cellListRow = cell;
								// The listener is attached only when a cell is created; a recycled
								// cell keeps the listener it was given then.
								cell.setListener(parentActivity.view);
							}

							cell.bind((Scenario)((ScenariosActivity)activity).scenarios.elementAt(position));
							break;
						}
						default: {
							// A new footer is built on every call and recorded in footerView, so
							// showFooterSpinner acts on the last footer built.
							cellListRow = footerView = new LoadingFooterView(((ScenariosActivity)activity).activity);
							break;
						}
					}

					return cellListRow;
					default:
					View commentView = null;
					switch (getItemViewType(position)) {
					default:
						commentView = footerView = new LoadingFooterView(((IMSCommentsActivity)activity).activity);
						break;
					case 0:
						if ((commentView = (LinearLayout)convertView) == null) {
							commentView = ((IMSCommentsActivity)activity).getLayoutInflater().inflate(R.layout.ims_gwb_cell, null);
						}

						((TextView)commentView.findViewById(R.id.text)).setText(getComment(position).getText());
						((TextView)commentView.findViewById(R.id.title)).setText(getComment(position).getAuthor());

						TextView timestamp = (TextView)commentView.findViewById(R.id.timestamp);
						// Shows the creation time as a short time followed by a short date, joined
						// by a space, both in the default locale's formats.
						timestamp.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(getComment(position).getCreatedOn().getMillis())) + " " + DateFormat.getDateInstance(DateFormat.SHORT).format(new Date(getComment(position).getCreatedOn().getMillis())));
						break;
					}
					return commentView;
			}
		}

		/**
		 * Returns null at the footer position, and otherwise the comment at that position.
		 */
		public final Participant getComment(int position) {
			return ((position >= getCount() - 1) && (hasFooter())) ? null : (Participant)((IMSCommentsActivity)activity).comments.get(position);
		}

		/**
		 * Does nothing until a footer row has been drawn at least once.
		 */
		public final void showFooterSpinner() {
			if (footerView != null) {
				footerView.setLoading(true);
			}
		}

		private LoadingFooterView footerView;

		public ScenarioCommentAdapter(BaseActivity activity, int mode) {
			this.hasFooter = false;
			this.mode = mode;
			this.activity = activity;
		}
	}
