/*
 * Drives a list of downloaded and pending audio items, each row showing a thumbnail, title, times,
 * size, a delete control and either an action button or a check box depending on the item's
 * status. State lives on the DownloadInfo objects themselves: a status of 0, 1 or 2, an isPlaying
 * code, a play-time string and a checked flag, which the public methods change before calling
 * notifyDataSetChanged. Row controls carry "status,position,radioId" in their tags and report
 * through onBtnClickListener, which receives deletions, button presses and the all-checked state.
 * mNowPlayIndex picks one row for a highlighted background.
 */
package com.calteto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.control.ImgCheckBox;
import com.control.RectImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calteto.bean.DownloadInfo;
import com.utility.Music;
import com.utility.Utils;
import com.beltevia.radio.R;

import java.util.ArrayList;

public class DownloadAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private ArrayList<DownloadInfo> dataList;
	private Context mContext;
	public onBtnClickListener mOnBtnClickListener;
	/**
	 * -1 means no row is highlighted; reset returns it to -1.
	 */
	private int mNowPlayIndex = -1;

	private DisplayImageOptions options = Utils.getDisplayImageOptions();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private AsyncImageListener animateFirstListener;

	public void setNowPlayIndex(int mNowPlayIndex) {
		this.mNowPlayIndex = mNowPlayIndex;
		notifyDataSetChanged();
	}

	public void setOnBtnClickListener(onBtnClickListener mOnBtnClickListener) {
		this.mOnBtnClickListener = mOnBtnClickListener;
	}

	public DownloadAdapter(Context context) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		animateFirstListener = new AsyncImageListener(70, 70, 0, true,
				mContext);
		dataList = new ArrayList<DownloadInfo>();
	}

	public ArrayList<DownloadInfo> getDataList() {
		return dataList;
	}

	/**
	 * Builds a playlist from items with status 1 that are checked, in list order; each entry is a
	 * new Music carrying radio ID, name and path.
	 */
	public ArrayList<Music> getMusicList() {
		ArrayList<Music> mData = new ArrayList<Music>();
		for (DownloadInfo i : dataList)
			if (i.getStatus() == 1)
				if (i.isIsChecked()) {
					mData.add(this.getMusic(i));
				}
		return mData;
	}

	private Music getMusic(DownloadInfo bean) {
		Music item = new Music();
		item.setId(bean.getRadioId());
		item.setMusicName(bean.getName());
		item.setMusicPath(bean.getMusicPath());
		return item;
	}

	/**
	 * Same conversion as getMusic but by position and for any status; throws if position is out of
	 * range.
	 */
	public Music getMusic2(int position) {
		DownloadInfo bean = dataList.get(position);
		Music item = new Music();
		item.setId(bean.getRadioId());
		item.setMusicName(bean.getName());
		item.setMusicPath(bean.getMusicPath());
		return item;
	}

	public void setDataList(ArrayList<DownloadInfo> dataList) {
		this.dataList = dataList;
	}

	public void addItem(DownloadInfo bean) {
		dataList.add(bean);
	}

	public void removeItem(int position) {
		dataList.remove(position);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public DownloadInfo getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setSelectItem(int position) {
	}

	/**
	 * Marks the item whose radio ID equals strID as isPlaying 1 with the given progress text and
	 * resets every other item to 0 with an empty play time. The redraw happens only when a match
	 * was found, so with no match the resets are applied but not shown until the next redraw.
	 */
	public void playProgress(String strID, String strProgress) {
		DownloadInfo mDownloadInfo = null;
		for (DownloadInfo i : dataList) {
			if (i.getRadioId().equals(strID)) {
				mDownloadInfo = i;
				mDownloadInfo.setIsPlaying(1);
				mDownloadInfo.setPlayTime(strProgress);
			} else {
				i.setIsPlaying(0);
				i.setPlayTime("");
			}
		}
		if (mDownloadInfo != null)
			this.notifyDataSetChanged();
	}

	/**
	 * Changes the first item with isPlaying 1 to 2 and clears its play time; does nothing if no
	 * item is at 1.
	 */
	public void playPause() {
		DownloadInfo mDownloadInfo = null;
		for (DownloadInfo i : dataList)
			if (i.isIsPlaying() == 1) {
				mDownloadInfo = i;
				break;
			}
		if (mDownloadInfo != null) {
			mDownloadInfo.setIsPlaying(2);
			mDownloadInfo.setPlayTime("");
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Clears the play state of every item and the highlighted row; check marks are cleared too
	 * only when isCheck is true.
	 */
	public void reset(Boolean isCheck) {
		for (DownloadInfo i : dataList) {
			if (isCheck) {
				i.setIsChecked(false);
			}
			i.setIsPlaying(0);
			i.setPlayTime("");
		}
		mNowPlayIndex = -1;
		this.notifyDataSetChanged();
	}

	/**
	 * Returns the first item matching strID to isPlaying 0; unlike playProgress, other items are
	 * left as they are.
	 */
	public void playOK(String strID) {
		DownloadInfo mDownloadInfo = null;
		for (DownloadInfo i : dataList) {
			if (i.getRadioId().equals(strID)) {
				mDownloadInfo = i;
				break;
			}
		}
		if (mDownloadInfo != null) {
			mDownloadInfo.setIsPlaying(0);
			mDownloadInfo.setPlayTime("");
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Moves the matching item to status 1, which makes its row show the check box instead of the
	 * button.
	 */
	public void downloadOK(String strID) {
		DownloadInfo mDownloadInfo = null;
		for (DownloadInfo i : dataList) {
			if (i.getRadioId().equals(strID)) {
				mDownloadInfo = i;
				break;
			}
		}
		if (mDownloadInfo != null) {
			mDownloadInfo.setStatus(1);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Items with other statuses keep their checked flag, since only status-1 rows show a check
	 * box.
	 */
	public void checkAll(boolean isChecked) {
		for (DownloadInfo i : dataList)
			if (1 == i.getStatus())
				i.setIsChecked(isChecked);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_download,
					parent, false);
			holder = new ViewHolder();
			holder.Img = (RectImage) convertView
					.findViewById(R.id.item_download_source);
			holder.Time = (TextView) convertView
					.findViewById(R.id.item_download_time);
			holder.Title = (TextView) convertView
					.findViewById(R.id.item_download_title);
			holder.Delete = (LinearLayout) convertView
					.findViewById(R.id.item_download_delete);
			holder.SpanTime = (TextView) convertView
					.findViewById(R.id.item_download_span_time);
			holder.Size = (TextView) convertView
					.findViewById(R.id.item_download_size);
			holder.Btn = (Button) convertView
					.findViewById(R.id.item_download_btn);
			holder.Btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String[] arrTag = String.valueOf(v.getTag())
							.split(",");
					// The index comes from the middle field of the tag; for example "1,4,abc"
					// gives row 4.
					int index = Integer.valueOf(arrTag[1]);
					DownloadInfo item = getItem(index);
					switch (item.getStatus()) {
					case 1:
						// palyType is 0 when isPlaying is 0 and 1 for any other value, so an item
						// at 2 reports 1 and is set to 1; the final argument passed on is the
						// item's status.
						int palyType = 0;

						if (item.isIsPlaying() == 0) {
							palyType = 0;
							item.setIsPlaying(0);
						} else {
							palyType = 1;
							item.setIsPlaying(1);
						}
						if (mOnBtnClickListener != null) {
							mOnBtnClickListener.onClick(index, palyType,
									getMusic(item), 1);
						}
						break;
					case 2:
						if (mOnBtnClickListener != null) {
							// Status moves to 0 only when a listener is set, and the redraw then
							// shows the waiting or progress text on the button.
							mOnBtnClickListener.onClick(index, 0,
									getMusic(item), 2);
							item.setStatus(0);
							notifyDataSetChanged();
						}
						break;
					}
				}
			});

			holder.Delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnBtnClickListener != null) {
						String[] arrTag = String.valueOf(v.getTag())
								.split(",");
						int index = Integer.valueOf(arrTag[1]);
						DownloadInfo mData = getItem(index);
						mOnBtnClickListener.onDelete(index, mData);
						// Hides the pressed delete control after reporting; nothing here removes
						// the item from dataList.
						v.setVisibility(View.GONE);
					}
				}
			});

			holder.Check = (ImgCheckBox) convertView
					.findViewById(R.id.item_download_check);
			holder.Check.setOnImgCheckboxListener(new ImgCheckBox.onImgCheckboxListener() {
				@Override
				public void onChanged(View view, boolean isChecked) {
					// The tag is the row's position, set on every bind.
					getItem((Integer) view.getTag()).setIsChecked(isChecked);
					// Counts status-1 items and how many of them are checked; onCheck gets 1 when
					// all are checked, such as 3 of 3, and 0 for 2 of 3. With no status-1 items
					// both counts are 0, so onCheck also gets 1.
					int intAll = 0;
					int intCheck = 0;
					for (DownloadInfo item : dataList) {
						if (item.getStatus() == 1) {
							intAll++;
							if (item.isIsChecked()) {
								intCheck++;
							}
						}
					}
					int intStatus = 0;
					if (intCheck == intAll) {// 全选
						intStatus = 1;
					}
					if (mOnBtnClickListener != null)
						mOnBtnClickListener.onCheck(intStatus);
				}
			});

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DownloadInfo mData = dataList.get(position);
		holder.Time.setText(mData.getTime());
		holder.Title.setText(mData.getName());
		holder.Size.setText(mData.getSize());
		holder.Check.setParam(mData.isIsChecked());
		// Status decides which control shows: 0 shows the button with the download progress, or
		// the waiting text when progress is empty; 1 shows only the check box; 2 shows the button
		// with the download text. Any other value leaves the recycled view's previous visibility
		// in place.
		switch (mData.getStatus()) {
		case 0:
			holder.Check.setVisibility(View.GONE);
			holder.Btn.setVisibility(View.VISIBLE);
			if (mData.getDownloadProgress().length() > 0) {
				String downloading = mContext.getResources().getString(
						R.string.downloading);
				holder.Btn.setText(downloading + mData.getDownloadProgress());
			} else {
				holder.Btn.setText(mContext.getResources().getString(
						R.string.wait_download));
			}
			break;
		case 1:
			holder.Check.setVisibility(View.VISIBLE);
			holder.Btn.setVisibility(View.GONE);
			break;
		case 2:
			holder.Check.setVisibility(View.GONE);
			holder.Btn.setVisibility(View.VISIBLE);
			holder.Btn.setText(mContext.getResources().getString(
					R.string.download));
			break;
		}

		// A non-empty play time, as set by playProgress, replaces the item's span time.
		if (mData.getPlayTime() != null && mData.getPlayTime().length() > 0) {
			holder.SpanTime.setText(mData.getPlayTime());
		} else {
			holder.SpanTime.setText(mData.getSpanTime());
		}

		// Both tags are rebuilt on every bind so recycled rows report their current position.
		holder.Delete.setTag(mData.getStatus() + "," + position + ","
				+ mData.getRadioId());
		holder.Btn.setTag(mData.getStatus() + "," + position + ","
				+ mData.getRadioId());
		holder.Check.setTag(position);
		imageLoader
				.displayImage(mData.getThumbnails(), holder.Img, options,
						animateFirstListener);

		// Set on every bind because a recycled view keeps the background of the row it last
		// showed.
		if (mNowPlayIndex == position) {
			convertView.setBackgroundResource(R.color.gray5);
		} else {
			convertView.setBackgroundResource(R.drawable.img_list_bg);
		}
		return convertView;
	}

	public final class ViewHolder {
		public RectImage Img;
		public TextView Time, Title, SpanTime, Size;
		public LinearLayout Delete;
		public Button Btn;
		public ImgCheckBox Check;
	}

	public interface onBtnClickListener {
		void onDelete(int position, DownloadInfo bean);

		void onClick(int position, int status, Music item, int flag);

		void onCheck(int status);
	}
}
