/*
 * Lists MessageInfo entries as rows with a title and a marker icon that shows only while the
 * message's isLook value is 0. The caller supplies the list through setDataList. deleteItem
 * removes a message from that same list and refreshes the view. Rows are recycled through a
 * ViewHolder kept in the row's tag.
 */
package com.calteto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.db.MessageInfo;
import com.beltevia.radio.R;

import java.util.ArrayList;

public class MsgAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private Context myContext;

	/**
	 * Null until setDataList is called, and getCount reads it directly, so it has to be set before
	 * the adapter is attached.
	 */
	private ArrayList<MessageInfo> mDataList;

	public MsgAdapter(Context context) {

		myContext = context;
		mLayoutInflater = LayoutInflater.from(myContext);

	}

	public void setDataList(ArrayList<MessageInfo> dataList) {
		mDataList = dataList;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	/**
	 * Removal relies on MessageInfo's equals; a message that is not in the list leaves it
	 * unchanged but still triggers a refresh.
	 */
	public void deleteItem(MessageInfo message) {
		mDataList.remove(message);
		notifyDataSetChanged();
	}

	@Override
	public MessageInfo getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_msg, parent,
					false);

			holder = new ViewHolder();
			holder.Img = (ImageView) convertView
					.findViewById(R.id.item_msg_ico);
			holder.Title = (TextView) convertView
					.findViewById(R.id.item_msg_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MessageInfo mInfo = mDataList.get(position);
		// An isLook of 0 shows the marker, and any other value, e.g. 1, hides it. INVISIBLE keeps
		// the icon's space in the layout in both states.
		if (mInfo.getIsLook() == 0) {
			holder.Img.setVisibility(View.VISIBLE);
		} else {
			holder.Img.setVisibility(View.INVISIBLE);
		}
		holder.Title.setText(mInfo.getTitle());
		return convertView;
	}

	private class ViewHolder {

		public ImageView Img;
		public TextView Title;
	}
}
