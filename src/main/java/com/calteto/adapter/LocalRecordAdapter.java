/*
 * Binds LocalRecord entries to rows showing title, duration, creation date and a thumbnail read
 * from local storage. Rows are recycled through a ViewHolder kept in each view's tag. Thumbnails
 * go through the shared ImageLoader, using display options from Utils and one AsyncImageListener
 * built in the constructor. The caller supplies the list with setDataList and refreshes the view
 * itself, since nothing here calls notifyDataSetChanged.
 */
package com.calteto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.control.RectImage;
import com.db.LocalRecord;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.utility.Utils;
import com.beltevia.radio.R;

import java.util.ArrayList;

public class LocalRecordAdapter extends BaseAdapter {

	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	
	private LayoutInflater mLayoutInflater;
	private Context myContext;

	/**
	 * Null until setDataList is called, and getCount, getItem and getView read it directly, so it
	 * has to be set before the adapter is attached to a list.
	 */
	private ArrayList<LocalRecord> dataList;

	/**
	 * One instance is made in the constructor and passed to every row's image load.
	 */
	private AsyncImageListener animateFirstListener;

	public LocalRecordAdapter(Context context) {
		options = Utils.getDisplayImageOptions();
		imageLoader = ImageLoader.getInstance();
		
		myContext = context;
		mLayoutInflater = LayoutInflater.from(myContext);
		animateFirstListener = new AsyncImageListener(70, 110, 10, false,
				myContext);
	}

	public ArrayList<LocalRecord> getDataList() {
		return dataList;
	}

	public void setDataList(ArrayList<LocalRecord> dataList) {
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public LocalRecord getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setSelectItem(int selectItem)
	{
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_local_record,
					parent, false);

			holder = new ViewHolder();
			holder.Img = (RectImage) convertView.findViewById(R.id.item_local_record_source);
			holder.Time = (TextView) convertView.findViewById(R.id.item_local_record_time);
			holder.Title = (TextView) convertView.findViewById(R.id.item_local_record_title);
			holder.Price = (TextView) convertView.findViewById(R.id.item_local_record_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		LocalRecord model = dataList.get(position);
		holder.Title.setText(model.getTitle());
		// The Time view receives the duration and the Price view receives the creation date.
		holder.Time.setText(model.getDuration());
		holder.Price.setText(model.getCreateDate());
		// getThumbnails must not be null. An empty path loads nothing and clears the image that a
		// reused row showed for its earlier record.
		if(!model.getThumbnails().equals(""))
		{
			imageLoader.displayImage("file://" + model.getThumbnails(), holder.Img, options,animateFirstListener);
		}
		else
		{
			imageLoader.displayImage("", holder.Img, options,animateFirstListener);
		}
		return convertView;
	}

	/**
	 * Caches one row's view references in the row's tag, so findViewById runs only when a row is
	 * first inflated.
	 */
	public final class ViewHolder {

		public RectImage Img;
		public TextView Count;
		public TextView Time;
		public TextView Title;
		public TextView Price;

		public LinearLayout Delete;
	}
}
