/*
 * Shows an array of GwbResponse entries as DetailRowView rows, one per element. Each row is titled
 * with the entry's text and valued with its count written as a decimal string.
 */
package com.obmerex.mobile.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.model.GwbResponse;

import app.widgets.DetailRowView;

final class StatisticItemAdapter extends BaseAdapter {

	GwbResponse[] items;
	Context context;
	
	public StatisticItemAdapter(BaseActivity activity, GwbResponse[] list) {
		items = list;
		context = activity;
	}

	@Override
	public int getCount() {
		// A null array counts as empty, so the list asks for no rows.
		return items != null? items.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GwbResponse message = items[position];
		DetailRowView listRowView;
		listRowView = (DetailRowView) convertView;
		//convertView is a view to be re-cycled
		if(listRowView == null){
			//create a new view
			getCount();
			// New rows are built with the activity given to the constructor as their context.
			listRowView = new DetailRowView(context);
		}
		
		listRowView.setTitle(message.getText());
		listRowView.setValue(String.valueOf(message.getCount()));
		return listRowView;
	}

}
