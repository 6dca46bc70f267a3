/*
 * Shows selectable voice effects, marking the row at mSelectIndex with a light background and a
 * checked box. The selection can be set by index with setSelectIndex or by effect ID with
 * setSelectItem, and read back with getSelectItem. dataList must be supplied through setDataList
 * before use, since getCount, getSelectItem and setSelectItem use it with no null check.
 */
package com.calteto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.http.VoiceColor;
import com.beltevia.radio.R;

import java.util.ArrayList;

public class TimbreAdapter extends BaseAdapter {

    private Context myContext;
    private LayoutInflater mLayoutInflater;
    private ArrayList<VoiceColor> dataList;
    /**
     * Defaults to 0, so the first effect counts as selected until changed.
     */
    private int mSelectIndex;

    /**
     * Does not redraw, unlike setSelectItem; the caller must refresh the list for the change to
     * show.
     */
    public void setSelectIndex(int selectIndex) {
        this.mSelectIndex = selectIndex;
    }

    public TimbreAdapter(Context context) {
        myContext = context;
        mLayoutInflater = LayoutInflater.from(myContext);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public VoiceColor getItem(int position) {
        return dataList.get(position);
    }

    /**
     * Requires a non-empty list with mSelectIndex in range, otherwise get throws.
     */
    public VoiceColor getSelectItem() {
        return dataList.get(mSelectIndex);
    }

    /**
     * Selects the first effect whose ID matches exactly, with case counting. If none matches, the
     * old selection stays, but the rows are still redrawn.
     */
    public void setSelectItem(String strEffectID) {
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getEffectID().equals(strEffectID)) {
                mSelectIndex = i;
                break;
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_timbre, parent, false);
            holder = new ViewHolder();
            holder.Title = (TextView) convertView.findViewById(R.id.item_timbre_title);
            holder.Ico = (ImageView) convertView.findViewById(R.id.item_timbre_img);
            holder.Wrap = (LinearLayout) convertView.findViewById(R.id.item_timbre_wrap);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        VoiceColor item = dataList.get(position);
        holder.Title.setText(item.getEffectName());
        // Both branches set the background and the icon, so a recycled row drops any stale
        // highlight.
        if (mSelectIndex == position) {
            holder.Wrap.setBackgroundColor(myContext.getResources().getColor(R.color.white3));
            holder.Ico.setImageResource(R.drawable.ico_checkbox_on_2);
        } else {
            holder.Wrap.setBackgroundColor(myContext.getResources().getColor(R.color.transparency));
            holder.Ico.setImageResource(R.drawable.ico_checkbox_off_2);
        }
        return convertView;
    }

    public ArrayList<VoiceColor> getDataList() {
        return dataList;
    }

    /**
     * Stores the reference without notifying, so a redraw must follow for the new list to appear.
     */
    public void setDataList(ArrayList<VoiceColor> dataList) {
        this.dataList = dataList;
    }

    private class ViewHolder {

        public ImageView Ico;
        public TextView Title;
        public LinearLayout Wrap;

    }
}
