/*
 * Lists RadioWorkCategory entries as selectable chips. Favourited categories get a green
 * background and a visible check icon; all others get a gray background with the icon hidden. The
 * list starts empty, so counts work before setData. setData replaces the list without notifying,
 * while removeById notifies after removing. The check icon's tag holds the category ID, so a
 * listener on that view can tell which category it belongs to.
 */
package com.calteto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.http.RadioWorkCategory;
import com.beltevia.radio.R;

import java.util.ArrayList;
import java.util.List;

public class SectionAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mLayoutInflater;

	private List<RadioWorkCategory> mDataList;

	public SectionAdapter(Context context) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mDataList = new ArrayList<RadioWorkCategory>();

	}

	public void setData(List<RadioWorkCategory> dataList) {
		mDataList = dataList;
	}

	/**
	 * When no category matches, getById returns null and nothing is removed from a list holding no
	 * null elements, but the view is still notified.
	 */
	public void removeById(String id) {
		mDataList.remove(getById(id));
		this.notifyDataSetChanged();
	}

	/**
	 * Linear scan that returns the first category whose ID equals id, or null when none match. id
	 * itself must be non-null because equals is called on it.
	 */
	public RadioWorkCategory getById(String id) {
		RadioWorkCategory category = null;
		for (RadioWorkCategory radioWorkCategory : mDataList) {
			if (id.equals(radioWorkCategory.getCategoryID())) {
				category = radioWorkCategory;
				break;
			}
		}
		return category;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public RadioWorkCategory getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		View itemView = convertView;
		if (itemView == null) {
			itemView = mLayoutInflater.inflate(R.layout.item_preference_set,
					parent, false);
			vHolder = new ViewHolder();
			vHolder.Name = (TextView) itemView
					.findViewById(R.id.item_preference_set_text);
			vHolder.Delete = (ImageView) itemView
					.findViewById(R.id.item_preference_set_delete);
			// The check drawable is set once at inflation and stays on recycled rows.
			vHolder.Delete.setImageResource(R.drawable.ico_ok_2);
			itemView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) itemView.getTag();
		}
		RadioWorkCategory rCategory = getItem(position);
		vHolder.Name.setText(rCategory.getCategoryName());
		vHolder.Delete.setTag(rCategory.getCategoryID());
		// Both branches set the icon's visibility and the name's background, so a recycled row is
		// fully reset.
		if (rCategory.getHaveFavority()) {
			vHolder.Delete.setVisibility(View.VISIBLE);

			vHolder.Name.setBackgroundResource(R.drawable.bg_rect_green3);
		} else {
			vHolder.Delete.setVisibility(View.GONE);

			vHolder.Name.setBackgroundResource(R.drawable.bg_rect_gray2);

		}
		return itemView;
	}

	private final class ViewHolder {
		public TextView Name;
		public ImageView Delete;
	}
}
