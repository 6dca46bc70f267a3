/*
 * Backs a list of memberships where each row shows a nickname and a delete icon. Rows are recycled
 * through a ViewHolder; the delete icon carries the member ID as its tag, and a click resolves
 * that ID back to an entry with getById before calling the registered onAuthorDeleteListener. The
 * click does not remove the entry itself; the caller can do so with removeById.
 */
package com.calteto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.http.MyMembership;
import com.beltevia.radio.R;

import java.util.ArrayList;
import java.util.List;

public class AuthorAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private List<MyMembership> mDataList;
	private Context mContext;
	private onAuthorDeleteListener mOnAuthorDeleteListener;
	
	public void setOnAuthorDeleteListener (onAuthorDeleteListener mOnAuthorDeleteListener){
		this.mOnAuthorDeleteListener = mOnAuthorDeleteListener;
	}
	
	public AuthorAdapter(Context context) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mDataList = new ArrayList<MyMembership>();
	}
	
	/**
	 * Keeps the caller's list by reference and does not redraw; call notifyDataSetChanged
	 * afterwards.
	 */
	public void setData(List<MyMembership> dataList){
		mDataList = dataList;
	}

	/**
	 * If no entry matches, getById yields null and remove(null) changes nothing unless the list
	 * holds a null; the list is redrawn either way.
	 */
	public void removeById(String id){
		mDataList.remove(this.getById(id));
		notifyDataSetChanged();
	}
	
	/**
	 * Linear scan returning the first entry whose member ID equals id, or null when none does; a
	 * null id throws.
	 */
	public MyMembership getById(String id){
		MyMembership authorBean = null;
		for(MyMembership i : mDataList){
			if(id.equals(i.getMemberID())){
				authorBean = i;
				break;
			}
		}
		return authorBean;
	}
	
	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public MyMembership getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_preference_set,parent, false);
			holder = new ViewHolder();
			holder.Name = (TextView) convertView.findViewById(R.id.item_preference_set_text);
			holder.Delete = (ImageView) convertView.findViewById(R.id.item_preference_set_delete);
			holder.Delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Lookup is by member ID; if the entry was removed since the row was bound,
					// bean is null and no callback fires.
					MyMembership bean = getById(String.valueOf(v.getTag()));
					if(mOnAuthorDeleteListener != null && bean != null){
						mOnAuthorDeleteListener.onDelete(bean);
					}
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		MyMembership mBean = getItem(position);
		holder.Name.setText(mBean.getNickName());
		holder.Delete.setTag(mBean.getMemberID());
		return convertView;
	}

	private final class ViewHolder {
		public TextView Name;
		public ImageView Delete;
	}
	
	public interface onAuthorDeleteListener{
		void onDelete(MyMembership bean);
	}
}
