/*
 * Lists discussion comments, each row showing a nickname, the comment text and an avatar loaded
 * asynchronously into a RectImage. Rows are recycled through a ViewHolder, and one
 * AsyncImageListener, sized 60 by 60 dp with no corner radius, is shared by every row. Tapping the
 * avatar reads the row position from the image's tag, fetches that Discuss and passes it to the
 * registered onBtnClickListener.
 */
package com.calteto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.control.RectImage;
import com.http.Discuss;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.utility.Utils;
import com.beltevia.radio.R;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private ArrayList<Discuss> mDataList;
	private Context mContext;
	/**
	 * Public and also settable through setOnBtnClickListener; when null, avatar taps report
	 * nothing.
	 */
	public onBtnClickListener mOnBtnClickListener;

	private DisplayImageOptions options = Utils.getDisplayImageOptions();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private AsyncImageListener animateFirstListener;

	public void setOnBtnClickListener(onBtnClickListener mOnBtnClickListener) {
		this.mOnBtnClickListener = mOnBtnClickListener;
	}

	public CommentAdapter(Context context) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		animateFirstListener = new AsyncImageListener(60, 60, 0, true,
				mContext);
		mDataList = new ArrayList<Discuss>();
	}

	/**
	 * Stores the list by reference without redrawing; the caller must notify afterwards.
	 */
	public void setData(ArrayList<Discuss> dataList) {
		mDataList = dataList;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Discuss getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_comment, parent, false);
			holder = new ViewHolder();
			holder.Img = (RectImage) convertView.findViewById(R.id.item_comment_source);
			holder.Name = (TextView) convertView.findViewById(R.id.item_comment_title);
			holder.Content = (TextView) convertView.findViewById(R.id.item_comment_content);
			holder.Img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag was set by the last bind, so this is the position the row currently
					// shows; it must still be in range of mDataList or getItem throws.
					int intPosition = Integer.valueOf(v.getTag().toString());
					Discuss model = getItem(intPosition);
					if (mOnBtnClickListener != null) {
						mOnBtnClickListener.onClick(model);
					}
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Discuss model = mDataList.get(position);
		holder.Name.setText(model.getNickName());
		holder.Content.setText(model.getContent());
		// Re-tagged on every bind because a recycled view's previous position would otherwise
		// reach the click handler.
		holder.Img.setTag(position);
		imageLoader.displayImage(model.getHeadImage(), holder.Img, options,
				animateFirstListener);
		return convertView;
	}

	private class ViewHolder {
		public RectImage Img;
		public TextView Name;
		public TextView Content;
	}

	public interface onBtnClickListener {
		void onClick(Discuss bean);
	}
}
