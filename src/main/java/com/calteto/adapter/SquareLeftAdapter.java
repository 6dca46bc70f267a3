/*
 * Lists categories with one highlighted entry: the row whose position equals mSelectIndex gets red
 * text and a focused check icon, and the other rows get gray text and a plain check. setDataList
 * must run before the adapter is attached, because getCount reads dataList without a null check.
 */
package com.calteto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.http.RadioWorkCategory;
import com.beltevia.radio.R;

import java.util.ArrayList;

public class SquareLeftAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<RadioWorkCategory> dataList;
    private LayoutInflater mLayoutInflater;
    /**
     * Defaults to 0, so the first row is highlighted until setSelectIndex is called.
     */
    private int mSelectIndex;

    /**
     * Does not call notifyDataSetChanged; the caller must trigger a redraw for the new highlight
     * to show.
     */
    public void setSelectIndex(int selectIndex) {
        this.mSelectIndex = selectIndex;
    }

    public SquareLeftAdapter(Context context) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public RadioWorkCategory getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = this.mLayoutInflater.inflate(R.layout.item_sound_effect, parent, false);
            holder = new ViewHolder();
            holder.Title = (TextView) convertView.findViewById(R.id.item_sound_effect_title);
            holder.Ico = (ImageView) convertView.findViewById(R.id.item_sound_effect_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RadioWorkCategory item = dataList.get(position);
        holder.Title.setText(item.getCategoryName());
        // Both branches reset colour and icon, because a recycled row may still carry another
        // row's highlight.
        if (this.mSelectIndex == position) {
            holder.Title.setTextColor(this.mContext.getResources().getColor(R.color.red));
            holder.Ico.setImageResource(R.drawable.ico_check_focus);
        } else {
            holder.Title.setTextColor(this.mContext.getResources().getColor(R.color.gray5));
            holder.Ico.setImageResource(R.drawable.ico_check);
        }
        return convertView;
    }

    public ArrayList<RadioWorkCategory> getDataList() {
        return dataList;
    }

    /**
     * Stores the reference without notifying, so a redraw must follow for the new list to appear.
     */
    public void setDataList(ArrayList<RadioWorkCategory> dataList) {
        this.dataList = dataList;
    }

    private class ViewHolder {
        public ImageView Ico;
        public TextView Title;
    }
}
