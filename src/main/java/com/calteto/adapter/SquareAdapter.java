/*
 * Backs a list of radio works, binding each RadioWork's counts, price, nickname and thumbnail into
 * a recycled row layout. Callers fill DataList through setData, addData or refreshData, and each
 * of these redraws the rows. setIsFavourite changes items in place without redrawing. Rows built
 * in getView have click listeners that read the row position from each view's tag, then pass the
 * position, the item and a per-view type code to the single onBtnClickListener. The mIsSwitchOn
 * flag, set through setIsSwitchOnClickListener, blocks these taps except the share count.
 */
package com.calteto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.control.RectImage;
import com.http.RadioWork;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.utility.Utils;
import com.beltevia.radio.R;

import java.util.ArrayList;

public class SquareAdapter extends BaseAdapter {

    /**
     * Backing list; it starts empty in the constructor and is replaced outright by setData or
     * refreshData.
     */
    private ArrayList<RadioWork> DataList;
    private LayoutInflater mLayoutInflater;
    /**
     * When false, taps on image, title, favorites, category and praise are ignored; the share tap
     * still goes through.
     */
    private boolean mIsSwitchOn = true;
    private DisplayImageOptions options = Utils.getDisplayImageOptions();
    /**
     * Built once in the constructor and reused for every thumbnail load in getView.
     */
    private AsyncImageListener animateFirstListener;

    private Context myContext;
    private ImageLoader imageLoader;
    /**
     * Receives all row taps; it may stay null, in which case taps are dropped.
     */
    public onBtnClickListener mOnBtnClickListener;

    public void setOnBtnClickListener(onBtnClickListener onBtnClickListener) {
        this.mOnBtnClickListener = onBtnClickListener;
    }

    /**
     * Stores the caller's list by reference rather than copying it, so addData later changes that
     * same list object.
     */
    public void setData(ArrayList<RadioWork> dataList) {
        DataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Appends only items whose ID is not yet listed. Each accepted item joins DataList before the
     * next check, so repeats inside the incoming list are also collapsed: existing [A] plus
     * incoming [B, B, A] gives [A, B].
     */
    public void addData(ArrayList<RadioWork> dataList) {
        for (RadioWork item : dataList) {
            if (!isCheck(item).booleanValue()) {
                DataList.add(item);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Linear scan comparing radio IDs without regard to case, so "ab" and "AB" count as the same
     * work.
     */
    private Boolean isCheck(RadioWork Works) {
        Boolean isListed = false;
        for (RadioWork item : DataList) {
            if (item.getRadioID().equalsIgnoreCase(Works.getRadioID())) {
                isListed = true;
                break;
            }
        }
        return isListed;
    }

    /**
     * Puts unseen incoming items ahead of the current ones, keeping their incoming order: existing
     * [A, B] plus incoming [C, A, D] gives [C, D, A, B]. Unlike addData, checks run only against
     * the old list, so an ID repeated in the incoming list is kept twice.
     */
    public void refreshData(ArrayList<RadioWork> dataList) {
        ArrayList<RadioWork> tmpList = new ArrayList<RadioWork>();

        for (RadioWork item : dataList) {
            if (!isCheck(item).booleanValue()) {
                tmpList.add(item);
            }
        }

        tmpList.addAll(DataList);
        DataList = tmpList;

        notifyDataSetChanged();
    }

    public SquareAdapter(Context context) {
        myContext = context;
        animateFirstListener = new AsyncImageListener(75, 120, 10, false, myContext);
        imageLoader = ImageLoader.getInstance();
        mLayoutInflater = LayoutInflater.from(myContext);
        DataList = new ArrayList<RadioWork>();
    }

    @Override
    public int getCount() {
        return DataList.size();
    }

    @Override
    public RadioWork getItem(int position) {
        return DataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the ID, so an ID follows the slot and not the work when setData or
        // refreshData reorders the list.
        return position;
    }

    /**
     * Matches on member ID rather than radio ID, so every work by that member gets the flag. No
     * redraw is triggered, so the star icon changes only when rows are next bound.
     */
    public void setIsFavourite(String MemberID, Boolean isFavourite) {
        for (RadioWork item : DataList) {
            if (MemberID.equals(item.getMemberID())) {
                item.setIsFavourite(isFavourite);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Listeners and left icons are attached once per inflated row; the per-position data below
        // is bound for both new and recycled rows.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_square, parent, false);
            holder = new ViewHolder();
            holder.Img = (RectImage) convertView.findViewById(R.id.item_square_ico);
            holder.Title = (TextView) convertView.findViewById(R.id.item_square_title);
            holder.PraiseNum = (TextView) convertView.findViewById(R.id.item_square_praise);
            holder.Salary = (TextView) convertView.findViewById(R.id.item_square_price);
            holder.FavoritesNum = (TextView) convertView.findViewById(R.id.item_square_favorite);
            holder.ShareNum = (TextView) convertView.findViewById(R.id.item_square_share);
            holder.Category = (TextView) convertView.findViewById(R.id.item_square_category);
            holder.ListenNum = (TextView) convertView.findViewById(R.id.item_square_listen);
            holder.Duration = (TextView) convertView.findViewById(R.id.item_square_time);

            Utils.setDrawLeftIco(myContext, holder.ListenNum, "ico_listen", 20);
            Utils.setDrawLeftIco(myContext, holder.ShareNum, "ico_share", 20);
            Utils.setDrawLeftIco(myContext, holder.Salary, "ico_salary", 20);

            // Shared by image and title, so both report type code 20. It reads the position from
            // the tapped view's tag because a recycled row may now show a different position.
            OnClickListener clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mIsSwitchOn) {
                        int intPosition = Integer.valueOf(v.getTag().toString());
                        RadioWork item = getItem(intPosition);
                        if (mOnBtnClickListener != null) {
                            mOnBtnClickListener.onClick(intPosition, item, 20);
                        }
                    }
                }
            };
            holder.Img.setOnClickListener(clickListener);
            holder.Title.setOnClickListener(clickListener);

            holder.FavoritesNum.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mIsSwitchOn) {
                        int intPosition = Integer.valueOf(v.getTag().toString());
                        RadioWork item = getItem(intPosition);
                        if (mOnBtnClickListener != null) {
                            mOnBtnClickListener.onClick(intPosition, item, 1);
                        }
                    }
                }
            });

            holder.Category.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mIsSwitchOn) {
                        int intPosition = Integer.valueOf(v.getTag().toString());
                        RadioWork item = getItem(intPosition);
                        if (mOnBtnClickListener != null) {
                            mOnBtnClickListener.onClick(intPosition, item, 10);
                        }
                    }
                }
            });

            holder.PraiseNum.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mIsSwitchOn) {
                        int intPosition = Integer.valueOf(v.getTag().toString());
                        RadioWork item = getItem(intPosition);
                        if (mOnBtnClickListener != null) {
                            mOnBtnClickListener.onClick(intPosition, item, 2);
                        }
                    }
                }
            });

            // This listener skips the mIsSwitchOn check, so share taps reach mOnBtnClickListener
            // even while the switch is off.
            holder.ShareNum.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int intPosition = Integer.valueOf(v.getTag().toString());
                    RadioWork item = getItem(intPosition);
                    if (mOnBtnClickListener != null) {
                        mOnBtnClickListener.onClick(intPosition, item, 11);
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RadioWork item = DataList.get(position);
        holder.Duration.setText(item.getDuration());
        holder.Title.setText(item.getTitle());
        holder.PraiseNum.setText(item.getPraiseNum());
        // Drops a trailing ".00", so "12.00" becomes "12" while "12.50" stays as it is; getSalary
        // must not return null here.
        String salary = item.getSalary();
        if (salary.endsWith(".00")) {
            salary = salary.substring(0, salary.lastIndexOf(".00"));
        }
        holder.Salary.setText(salary);
        holder.ShareNum.setText(item.getShareNum());
        holder.Category.setText(item.getNickName());
        holder.ListenNum.setText(item.getListenNum());
        holder.FavoritesNum.setText(item.getFavoritesNum());

        // Tags must be reset on every bind, since the click listeners read them to find the
        // current item.
        holder.PraiseNum.setTag(position);
        holder.FavoritesNum.setTag(position);
        holder.ShareNum.setTag(position);
        holder.Category.setTag(position);
        holder.Img.setTag(position);
        holder.Title.setTag(position);

        // Each branch sets an icon, so a recycled row never keeps the previous item's state.
        if (item.getIsFavourite()) {
            Utils.setDrawLeftIco(myContext, holder.Category, "ico_star_focus", 20);
        } else {
            Utils.setDrawLeftIco(myContext, holder.Category, "ico_star_normal", 20);
        }
        if (item.getHaveFavority()) {
            Utils.setDrawLeftIco(myContext, holder.FavoritesNum, "ico_favorite_focus", 20);
        } else {
            Utils.setDrawLeftIco(myContext, holder.FavoritesNum, "ico_favorite_normal", 20);
        }
        if (item.getHavePraise()) {
            Utils.setDrawLeftIco(myContext, holder.PraiseNum, "ico_praise_focus", 20);
        } else {
            Utils.setDrawLeftIco(myContext, holder.PraiseNum, "ico_praise_normal", 20);
        }

        imageLoader.displayImage(item.getThumbnails(), holder.Img, options, animateFirstListener);
        return convertView;
    }

    private class ViewHolder {
        public RectImage Img;
        public TextView Title;
        public TextView Salary;
        public TextView FavoritesNum;
        public TextView PraiseNum;
        public TextView ShareNum;
        public TextView Category;
        public TextView ListenNum;
        public TextView Duration;
    }

    /**
     * Takes effect on the next tap with no redraw, because the listeners read the field at click
     * time.
     */
    public void setIsSwitchOnClickListener(boolean isSwitchOn) {
        this.mIsSwitchOn = isSwitchOn;
    }

    /**
     * The type argument identifies the tapped view: 20 for image or title, 1 for favorites, 10 for
     * category, 2 for praise and 11 for share.
     */
    public interface onBtnClickListener {
        void onClick(int position, RadioWork item, int type);
    }

}
