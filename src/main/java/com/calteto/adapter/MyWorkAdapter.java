/*
 * Lists the user's own RadioWork entries with a thumbnail, duration, title, share, praise and
 * salary counts, and an audit status label. The delete control and the thumbnail carry the bound
 * position as their tag. A click looks up that RadioWork and passes it to onBtnClickListener with
 * type 0 for delete or 1 for the thumbnail. Audit labels come from the audit_status string array,
 * which is loaded once in the constructor and indexed by each work's state. deleteItem edits the
 * caller's list in place and refreshes the view.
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

public class MyWorkAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private Context myContext;

	private AsyncImageListener animateFirstListener;
	private ArrayList<RadioWork> mDataList;
	private DisplayImageOptions options;

	private ImageLoader imageLoader;
	/**
	 * Filled in the constructor; the entry at index i is the label shown for state i.
	 */
	private String[] mAuditStatus = null;

	public onBtnClickListener mOnBtnClickListener;

	public void setOnBtnClickListener(onBtnClickListener mOnBtnClickListener) {
		this.mOnBtnClickListener = mOnBtnClickListener;
	}

	public MyWorkAdapter(Context context) {
		options = Utils.getDisplayImageOptions();
		imageLoader = ImageLoader.getInstance();
		myContext = context;
		mLayoutInflater = LayoutInflater.from(myContext);
		animateFirstListener = new AsyncImageListener(70, 110, 10, false,
				myContext);
		mDataList = new ArrayList<RadioWork>();
		mAuditStatus = myContext.getResources().getStringArray(
				R.array.audit_status);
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
	 * Removal uses RadioWork's equals; a work that is not in the list leaves it unchanged, but the
	 * view is still refreshed.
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
			convertView = mLayoutInflater.inflate(R.layout.item_my_work,
					parent, false);

			holder = new ViewHolder();
			holder.Img = (RectImage) convertView
					.findViewById(R.id.item_my_work_source);
			holder.Time = (TextView) convertView
					.findViewById(R.id.item_my_work_time);
			holder.Title = (TextView) convertView
					.findViewById(R.id.item_my_work_title);
			holder.Delete = (LinearLayout) convertView
					.findViewById(R.id.item_my_work_delete);
			holder.SalaryNum = (TextView) convertView
					.findViewById(R.id.item_my_work_salary);
			holder.PraiseNum = (TextView) convertView
					.findViewById(R.id.item_my_work_praise);
			holder.ShareNum = (TextView) convertView
					.findViewById(R.id.item_my_work_share);
			holder.isPass = (TextView) convertView
					.findViewById(R.id.item_my_work_pass);
			holder.Delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Parses the position stored at the last bind, so a recycled row acts on the
					// work it currently shows.
					int intPosition = Integer.valueOf(v.getTag().toString());
					RadioWork radioWork = getItem(intPosition);
					if (MyWorkAdapter.this.mOnBtnClickListener != null) {
						MyWorkAdapter.this.mOnBtnClickListener.onClick(
								radioWork, 0);
					}
					// The control hides itself right after the click, even when no listener is
					// registered.
					v.setVisibility(View.GONE);
				}
			});
			holder.Img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int intPosition = Integer.valueOf(v.getTag().toString());
					RadioWork radioWork = getItem(intPosition);
					if (MyWorkAdapter.this.mOnBtnClickListener != null) {
						MyWorkAdapter.this.mOnBtnClickListener.onClick(
								radioWork, 1);
					}
				}
			});
			// Left icons are set only when a row is inflated. Recycled rows keep them, so this is
			// not repeated on every bind.
			Utils.setDrawLeftIco(myContext, holder.ShareNum, "ico_share", 20);
			Utils.setDrawLeftIco(myContext, holder.SalaryNum, "ico_salary", 20);
			Utils.setDrawLeftIco(myContext, holder.PraiseNum,
					"ico_praise_focus", 20);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RadioWork radioWork = mDataList.get(position);
		holder.Time.setText(radioWork.getDuration());
		holder.Title.setText(radioWork.getTitle());
		holder.ShareNum.setText(radioWork.getShareNum());
		holder.PraiseNum.setText(radioWork.getPraiseNum());
		holder.SalaryNum.setText(radioWork.getSalary());
		// Position tags must be rewritten on each bind because recycled rows carry their previous
		// tags.
		holder.Delete.setTag(position);
		holder.Img.setTag(position);
		// getState must parse as an integer within the array's bounds. For example, state "1"
		// shows mAuditStatus[1], while a non-numeric state throws NumberFormatException and an
		// out-of-range one throws ArrayIndexOutOfBoundsException.
		holder.isPass.setText(mAuditStatus[Integer.valueOf(radioWork.getState())]);
		imageLoader.displayImage(radioWork.getThumbnails(), holder.Img,
				options, animateFirstListener);
		return convertView;
	}

	private class ViewHolder {

		public RectImage Img;
		public TextView Time;
		public TextView Title;
		public TextView isPass;
		public TextView PraiseNum;
		public TextView ShareNum;
		public TextView SalaryNum;
		public LinearLayout Delete;
	}

	/**
	 * type is 0 when the delete control was clicked and 1 when the thumbnail was clicked.
	 */
	public interface onBtnClickListener {
		public void onClick(RadioWork radioWork, int type);
	}
}
