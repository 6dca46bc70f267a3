/*
 * Shows a ranked list of radio works, each row with a rank label, duration, title, author
 * nickname, listen count, praise count and a thumbnail drawn into a RectImage. Rows are recycled
 * through a ViewHolder and share one AsyncImageListener sized 60 by 100 dp with a 10 dp radius and
 * focus off. Tapping the praise count reports the row position, its RadioWork and type 2 to the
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
import com.http.RadioWork;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.utility.Utils;
import com.beltevia.radio.R;

import java.util.List;

public class IndexAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	/**
	 * Not set by the constructor: setData must run before the list calls getCount, which would
	 * otherwise throw.
	 */
	private List<RadioWork> mDataList;
	private Context myContext;
	public onBtnClickListener mOnBtnClickListener;
	
	private DisplayImageOptions options = Utils.getDisplayImageOptions();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private AsyncImageListener animateFirstListener;
	
	public void setOnBtnClickListener(onBtnClickListener mOnBtnClickListener){
		this.mOnBtnClickListener = mOnBtnClickListener;
	}

	public IndexAdapter(Context context) {
		myContext = context;
		animateFirstListener = new AsyncImageListener(60,100,10,false,myContext);
		mLayoutInflater = LayoutInflater.from(myContext);
	}
	
	/**
	 * Stores the list by reference without redrawing.
	 */
	public void setData(List<RadioWork> dataList){
		mDataList = dataList;
	}

	@Override
	public int getCount() {
		return mDataList.size();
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_index, parent,
					false);
			holder = new ViewHolder();
			holder.Img   = (RectImage) convertView.findViewById(R.id.item_index_source);
			holder.Rank  = (TextView) convertView.findViewById(R.id.item_index_rank);
			holder.Time   = (TextView) convertView.findViewById(R.id.item_index_time);
			holder.Title  = (TextView) convertView.findViewById(R.id.item_index_title);
			holder.Name   = (TextView) convertView.findViewById(R.id.item_index_name);
			holder.Salary = (TextView) convertView.findViewById(R.id.item_index_salary);
			holder.PraiseNum = (TextView) convertView.findViewById(R.id.item_index_praise);
			holder.PraiseNum.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The tag holds the position set at the last bind, so the click reports the
					// row currently shown.
					int intPosition = Integer.valueOf(v.getTag().toString());
					RadioWork radioWork = getItem(intPosition);
					if(mOnBtnClickListener != null){
						mOnBtnClickListener.onClick(intPosition,radioWork,2);
					}
				}
			});
			// The listen-count icon is the same for every row, so it is applied once when the row
			// is inflated.
			Utils.setDrawLeftIco(myContext, holder.Salary, "ico_earphone_black",20);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RadioWork model = mDataList.get(position);
		// Rank comes from the list position, not the data: position 0 shows TOP1.
		holder.Rank.setText("TOP" + (position+1));
		holder.Time.setText(model.getDuration());
		holder.Title.setText(model.getTitle());
		holder.Name.setText(model.getNickName());
		holder.Salary.setText(model.getListenNum());
		holder.PraiseNum.setText(model.getPraiseNum());
		holder.PraiseNum.setTag(position);
		
		// The praise icon depends on the item, so it is set on every bind; otherwise a recycled
		// row would keep the previous item's icon.
		if(model.getHavePraise())
			Utils.setDrawLeftIco(myContext, holder.PraiseNum, "ico_praise_focus_black",20);
		else 
			Utils.setDrawLeftIco(myContext, holder.PraiseNum, "ico_praise_normal_black",20);
		
		imageLoader.displayImage(model.getThumbnails(), holder.Img, options, animateFirstListener);
		return convertView;
	}

	private class ViewHolder {
		public RectImage Img;
		public TextView Rank, Time, Title, Name, Salary, PraiseNum;
	}

	public interface onBtnClickListener {
		void onClick(int position,RadioWork radioWork, int type);
	}
}
