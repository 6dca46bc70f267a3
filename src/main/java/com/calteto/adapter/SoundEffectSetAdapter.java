/*
 * Lists SetSoundEffect entries by name. Each row has a status line built from string resources,
 * the entry's position info and, once set, its tone name. The row at mSelectIndex is highlighted
 * with a gray16 background, and every other row is transparent. getSelectItem returns the
 * highlighted entry, and getSelectList gathers every entry marked as set. The data list must be
 * supplied through setDataList before use.
 */
package com.calteto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.http.SetSoundEffect;
import com.beltevia.radio.R;

import java.util.ArrayList;

public class SoundEffectSetAdapter extends BaseAdapter {
	private ArrayList<SetSoundEffect> dataList;
	private Context myContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * -1 means nothing is highlighted. Calling getSelectItem while it is -1 throws
	 * IndexOutOfBoundsException from ArrayList.get.
	 */
	private int mSelectIndex = -1;

	public SoundEffectSetAdapter(Context context) {
		myContext = context;
		mLayoutInflater = LayoutInflater.from(myContext);
	}

	public void setSelectIndex(int index) {
		mSelectIndex = index;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public SetSoundEffect getItem(int position) {
		return dataList.get(position);
	}
	
	public SetSoundEffect getSelectItem() {
		return dataList.get(mSelectIndex);
	}
	
	/**
	 * Builds a new list on each call that keeps the data list's order and holds the same entry
	 * objects, not copies.
	 */
	public ArrayList<SetSoundEffect> getSelectList(){
		ArrayList<SetSoundEffect> result =new ArrayList<SetSoundEffect>();
		for(SetSoundEffect model:dataList){
			if(model.getIsSet()){
				result.add(model);
			}
		}
		
		return result;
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
					R.layout.item_add_sound_effect, parent, false);
			vHolder = new ViewHolder();
			vHolder.Root = (LinearLayout) itemView
					.findViewById(R.id.item_add_sound_effect_root);
			vHolder.Name = (TextView) itemView
					.findViewById(R.id.item_add_sound_effect_name);
			vHolder.Set = (TextView) itemView
					.findViewById(R.id.item_add_sound_effect_set);
			itemView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) itemView.getTag();
		}
		SetSoundEffect model = dataList.get(position);
		vHolder.Name.setText(model.getName());
		
		// A set entry reads tip_position + position info + tip_position_added + tone name. An
		// entry that is not set reads tip_position + position info + tip_position_no_add.
		if(model.getIsSet()){
			vHolder.Set.setText(myContext.getResources()
					.getString(R.string.tip_position)
					+ model.getPositionInfo()
					+ myContext.getResources().getString(
							R.string.tip_position_added)+model.getToneName());
		}else{
			vHolder.Set.setText(myContext.getResources()
					.getString(R.string.tip_position)
					+ model.getPositionInfo()
					+ myContext.getResources().getString(
							R.string.tip_position_no_add));
		}
		
		// Both branches set a background so a recycled row loses an earlier highlight.
		if (mSelectIndex == position)
			vHolder.Root.setBackgroundResource(R.color.gray16);
		else
			vHolder.Root.setBackgroundResource(R.color.transparency);
		
		return itemView;
	}

	private final class ViewHolder {
		public LinearLayout Root;
		public TextView Name;
		public TextView Set;
	}

	public ArrayList<SetSoundEffect> getDataList() {
		return dataList;
	}

	public void setDataList(ArrayList<SetSoundEffect> dataList) {
		this.dataList = dataList;
	}
}
