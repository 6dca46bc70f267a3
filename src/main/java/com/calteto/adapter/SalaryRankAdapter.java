/*
 * Shows at most the first three SalaryTOP entries in a plain list. Each row has a rank label,
 * salary, nickname, listen count and an avatar loaded asynchronously by Universal Image Loader.
 * Data comes in through setData, which replaces the list, or addItem, which appends and creates
 * the list when it is absent; neither call notifies the view. mIsTop decides whether the rank
 * carries a "TOP" prefix. It must be set before getView runs, because the boxed Boolean is unboxed
 * there and a null value would throw.
 */
package com.calteto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.control.RectImage;
import com.http.SalaryTOP;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.utility.Utils;
import com.beltevia.radio.R;

import java.util.ArrayList;

public class SalaryRankAdapter extends BaseAdapter {
	private Context myContext;
	private LayoutInflater mLayoutInflater;
	private ArrayList<SalaryTOP> mDataList;
	private Boolean mIsTop;
	public Boolean getmIsTop() {
		return mIsTop;
	}

	public void setmIsTop(Boolean mIsTop) {
		this.mIsTop = mIsTop;
	}

	/**
	 * The display options and loader instance are shared by every row. The listener is built once
	 * in the constructor and passed to each image request.
	 */
	private DisplayImageOptions options = Utils.getDisplayImageOptions();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private AsyncImageListener animateFirstListener;

	public SalaryRankAdapter(Context context) {
		myContext = context;
		animateFirstListener=new AsyncImageListener(60, 60, 0, true, myContext);
		mLayoutInflater = LayoutInflater.from(myContext);
	}

	public void setData(ArrayList<SalaryTOP> dataList) {
		mDataList = dataList;
	}

	public void addItem(SalaryTOP item) {
		if (mDataList == null)
			mDataList = new ArrayList<SalaryTOP>();
		mDataList.add(item);
	}

	@Override
	public int getCount() {
		// Caps the row count at three: 5 entries give 3 rows, and 2 entries give 2. The list must
		// be non-null, so calling this before setData or addItem throws.
		if (mDataList.size() <= 3)
			return mDataList.size();
		else
			return 3;
	}

	@Override
	public SalaryTOP getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		View v = convertView;
		if (v == null) {
			v = mLayoutInflater.inflate(R.layout.item_salary_rank, parent,
					false);
			vHolder = new ViewHolder();
			vHolder.Img = (RectImage) v.findViewById(R.id.item_salary_rank_ico);
			vHolder.Rank = (TextView) v
					.findViewById(R.id.item_salary_rank_rank);
			vHolder.Salary = (TextView) v
					.findViewById(R.id.item_salary_rank_price);
			vHolder.Name = (TextView) v
					.findViewById(R.id.item_salary_rank_title);
			vHolder.Listen = (TextView) v
					.findViewById(R.id.item_salary_rank_listen);
			
			Utils.setDrawLeftIco(myContext, vHolder.Salary, "ico_salary03", 20);
			Utils.setDrawLeftIco(myContext, vHolder.Listen, "ico_listen02", 20);
			
			v.setTag(vHolder);
		} else
			vHolder = (ViewHolder) v.getTag();

		SalaryTOP salaryTop = getItem(position);
		// For a getTOP() value of 1, the label reads "TOP1" when mIsTop is true and "1" otherwise.
		if(mIsTop){
			vHolder.Rank.setText("TOP"+String.valueOf(salaryTop.getTOP()));
		}else{
			vHolder.Rank.setText(String.valueOf(salaryTop.getTOP()));
		}
		
		// The current user's row is coloured green0 and every other row black0. Both branches set
		// a colour so a recycled row never keeps the previous row's colour.
		if (salaryTop.getMe())
			vHolder.Rank.setTextColor(myContext.getResources().getColor(
					R.color.green0));
		else
			vHolder.Rank.setTextColor(myContext.getResources().getColor(
					R.color.black0));

		vHolder.Salary.setText(salaryTop.getSalary());
		vHolder.Name.setText(salaryTop.getNickName());
		vHolder.Listen.setText(salaryTop.getListen());

		// Loads the head image URL into the RectImage on every bind, using the shared options and
		// listener.
		imageLoader.displayImage(salaryTop.getHeadImage(), vHolder.Img,options,animateFirstListener);

		return v;
	}

	private class ViewHolder {
		public RectImage Img;
		public TextView Rank;
		public TextView Salary;
		public TextView Name;
		public TextView Listen;
	}
}
