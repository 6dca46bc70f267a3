/*
 * Builds a fixed three-entry menu (user center, settings, quit) in the constructor, each entry
 * with an icon resource, a label read from string resources and a number. getView inflates or
 * recycles an item_menu row and sets its icon and title from the entry at that position.
 * setDataList can replace the menu. It keeps the caller's reference and does not refresh the view.
 */
package com.calteto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calteto.bean.MenuInfo;
import com.beltevia.radio.R;

import java.util.ArrayList;

public class MenuAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private Context mContext;

	private ArrayList<MenuInfo> dataList;

	public MenuAdapter(Context context) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		ArrayList<MenuInfo> menuList = new ArrayList<MenuInfo>();
		// Labels are read once here, so they reflect the resources at the time the adapter is
		// built.
		menuList.add(new MenuInfo(R.drawable.menu_usercenter, mContext
				.getResources().getString(R.string.user_center), 0));
		menuList.add(new MenuInfo(R.drawable.menu_setting, mContext
				.getResources().getString(R.string.set), 1));
		menuList.add(new MenuInfo(R.drawable.menu_quit, mContext.getResources()
				.getString(R.string.quit), 2));
		// Entries are added in display order, and each one's third constructor argument equals its
		// position, 0 for user center through 2 for quit.
		dataList = menuList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public MenuInfo getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_menu, parent,
					false);
			holder = new ViewHolder();
			holder.Title = (TextView) convertView
					.findViewById(R.id.item_menu_title);
			holder.mImgIco = (ImageView) convertView
					.findViewById(R.id.item_menu_ico);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MenuInfo model = dataList.get(position);
		// The icon is a drawable ID held in the MenuInfo; for example, position 1 gets
		// R.drawable.menu_setting.
		holder.mImgIco.setImageResource(model.getIco());
		holder.Title.setText(model.getName());
		return convertView;
	}

	public ArrayList<MenuInfo> getDataList() {
		return dataList;
	}

	/**
	 * Does not call notifyDataSetChanged; the caller refreshes the view after replacing the list.
	 */
	public void setDataList(ArrayList<MenuInfo> dataList) {
		this.dataList = dataList;
	}

	private class ViewHolder {

		public TextView Title;
		public ImageView mImgIco;
	}
}
