/*
 * Lists SoundEffect tones by name and shows a delete icon only on the row at mSelectIndex. The
 * selection can be set by position or by tone ID, and each change calls notifyDataSetChanged. The
 * list must be supplied through setDataList before the list view asks for counts. The setter keeps
 * the passed list as is.
 */
package com.calteto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.http.SoundEffect;
import com.beltevia.radio.R;

import java.util.ArrayList;

public class SoundEffectAdapter extends BaseAdapter {
	private ArrayList<SoundEffect> dataList;
	private Context myContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * -1 means no row is selected, since it matches no position.
	 */
	private int mSelectIndex = -1;

	public SoundEffectAdapter(Context context) {
		myContext = context;
		mLayoutInflater = LayoutInflater.from(myContext);
	}

	public void setSelectIndex(int index) {
		mSelectIndex = index;
		notifyDataSetChanged();
	}
	
	/**
	 * Selects the first tone whose ID equals ToneID. If none match, mSelectIndex keeps its
	 * previous value, yet the view is still refreshed. Each tone's getToneID() must be non-null
	 * because equals is called on it.
	 */
	public void setSelectItem(String ToneID) {
		for(int i=0;i<dataList.size();i++){
			if(dataList.get(i).getToneID().equals(ToneID)){
				mSelectIndex=i;
				break;
			}
		}
		
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public SoundEffect getItem(int position) {
		return dataList.get(position);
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
			itemView = mLayoutInflater.inflate(
					R.layout.item_preference_set_2, parent, false);
			vHolder = new ViewHolder();
			vHolder.Name = (TextView) itemView
					.findViewById(R.id.item_preference_set_text);
			vHolder.Delete = (ImageView) itemView
					.findViewById(R.id.item_preference_set_delete);
			vHolder.Delete.setImageResource(R.drawable.ico_delete_2);
			itemView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) itemView.getTag();
		}
		SoundEffect model = dataList.get(position);
		vHolder.Name.setText(model.getToneName());
		// The tone ID rides on the icon's tag so a click on it can identify the tone.
		vHolder.Delete.setTag(model.getToneID());
		// At most one row shows the icon; every other row hides it, including recycled rows that
		// showed it before.
		if (mSelectIndex == position)
			vHolder.Delete.setVisibility(View.VISIBLE);
		else
			vHolder.Delete.setVisibility(View.GONE);
		return itemView;
	}

	private final class ViewHolder {
		public TextView Name;
		public ImageView Delete;
	}

	public ArrayList<SoundEffect> getDataList() {
		return dataList;
	}

	public void setDataList(ArrayList<SoundEffect> dataList) {
		this.dataList = dataList;
	}

}
