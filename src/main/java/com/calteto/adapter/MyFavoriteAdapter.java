/*
 * Lists RadioWork favorites as rows with a thumbnail, duration, title, category name, listen count
 * and a delete control. The delete control and the thumbnail both carry the row's position as
 * their tag. A click reads that tag, fetches the RadioWork at that position and reports it to
 * onBtnClickListener with type 0 for delete or 1 for the thumbnail. The caller decides what
 * follows, for instance calling deleteItem, which removes the work from the caller's list and
 * refreshes the view. Thumbnails load through the shared ImageLoader.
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
import com.http.RadioWork;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.utility.Utils;
import com.beltevia.radio.R;

import java.util.ArrayList;

public class MyFavoriteAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private Context myContext;

	private AsyncImageListener animateFirstListener;
	private ArrayList<RadioWork> mDataList;
	private DisplayImageOptions options;

	private ImageLoader imageLoader;

	public onBtnClickListener mOnBtnClickListener;

	public void setOnBtnClickListener(onBtnClickListener mOnBtnClickListener) {
		this.mOnBtnClickListener = mOnBtnClickListener;
	}

	public MyFavoriteAdapter(Context context) {
		options = Utils.getDisplayImageOptions();
		imageLoader = ImageLoader.getInstance();
		myContext = context;
		mLayoutInflater = LayoutInflater.from(myContext);
		animateFirstListener = new AsyncImageListener(70, 110, 10, false,
				myContext);
		mDataList = new ArrayList<RadioWork>();
	}

	/**
	 * Keeps the caller's list reference and does not refresh the view.
	 */
	public void setDataList(ArrayList<RadioWork> dataList) {
		mDataList = dataList;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	/**
	 * Removal shifts later items down one position. The refresh rebinds the rows, giving them
	 * fresh position tags.
	 */
	public void deleteItem(RadioWork radioWork) {
		mDataList.remove(radioWork);
		notifyDataSetChanged();
	}

	@Override
	public RadioWork getItem(int position) {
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
			convertView = mLayoutInflater.inflate(R.layout.item_my_favorite,
					parent, false);

			holder = new ViewHolder();
			holder.Img = (RectImage) convertView
					.findViewById(R.id.item_my_favorite_source);
			holder.Time = (TextView) convertView
					.findViewById(R.id.item_my_favorite_time);
			holder.Title = (TextView) convertView
					.findViewById(R.id.item_my_favorite_title);
			holder.Delete = (LinearLayout) convertView
					.findViewById(R.id.item_my_favorite_delete);
			holder.Type = (TextView) convertView
					.findViewById(R.id.item_my_favorite_type);
			holder.ShareNum = (TextView) convertView
					.findViewById(R.id.item_my_favorite_share);
			holder.Delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tag is the Integer position set at the last bind, converted to text and
					// parsed back. Because of this, a recycled row reports the item it shows now.
					int intPosition = Integer.valueOf(v.getTag().toString());
					RadioWork radioWork = getItem(intPosition);
					if (MyFavoriteAdapter.this.mOnBtnClickListener != null) {
						MyFavoriteAdapter.this.mOnBtnClickListener.onClick(
								radioWork, 0);
					}
					// The control is hidden right after the click, whether or not a listener is
					// registered.
					v.setVisibility(View.GONE);
				}
			});
			holder.Img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int intPosition = Integer.valueOf(v.getTag().toString());
					RadioWork radioWork = getItem(intPosition);
					if (MyFavoriteAdapter.this.mOnBtnClickListener != null) {
						MyFavoriteAdapter.this.mOnBtnClickListener.onClick(
								radioWork, 1);
					}
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RadioWork radioWork = mDataList.get(position);
		holder.Time.setText(radioWork.getDuration());
		holder.Title.setText(radioWork.getTitle());
		holder.Type.setText(radioWork.getCategoryName());
		// The ShareNum view shows the listen count in this adapter.
		holder.ShareNum.setText(radioWork.getListenNum());
		// Tags are reset on every bind because recycled rows keep their old ones. A row first
		// bound at position 2 and rebound at position 7 must report item 7.
		holder.Delete.setTag(position);
		holder.Img.setTag(position);
		imageLoader.displayImage(radioWork.getThumbnails(), holder.Img,
				options, animateFirstListener);
		return convertView;
	}

	private class ViewHolder {

		public RectImage Img;
		public TextView Time;
		public TextView Title;
		public TextView Type;
		public TextView ShareNum;
		public LinearLayout Delete;
	}

	/**
	 * type is 0 when the delete control was clicked and 1 when the thumbnail was clicked.
	 */
	public interface onBtnClickListener {
		public void onClick(RadioWork radioWork, int type);
	}
}
