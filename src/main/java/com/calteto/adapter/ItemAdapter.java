/*
 * Shows RadioProgram entries as rows with a name and a delete icon. Each row's delete icon carries
 * the program's ID as its tag. A click turns that tag back into a RadioProgram through getById and
 * passes it to the registered delete listener, which decides what happens next. removeById edits
 * the list in place and refreshes the view.
 */
package com.calteto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.http.RadioProgram;
import com.beltevia.radio.R;

import java.util.ArrayList;
import java.util.List;

public class ItemAdapter extends BaseAdapter
{
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<RadioProgram> mDataList;
	private onItemDeleteListener mOnItemDeleteListener;
	
	public void setOnItemDeleteListener(onItemDeleteListener listener)
	{
		mOnItemDeleteListener = listener;
	}
	
	public ItemAdapter(Context context)
	{
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mDataList = new ArrayList<RadioProgram>();
	}
	
	/**
	 * Swaps the backing reference without notifyDataSetChanged, so the list view shows the new
	 * data only after a later refresh.
	 */
	public void setData(List<RadioProgram> dataList)
	{
		mDataList = dataList;
	}
	
	/**
	 * An unknown ID makes getById return null, so remove(null) removes nothing unless the list
	 * holds a null entry; the view is refreshed either way.
	 */
	public void removeById(String id)
	{
		mDataList.remove(getById(id));
		notifyDataSetChanged();
	}
	
	/**
	 * Linear scan that returns the first program whose ID equals id, or null if none match; id
	 * must not be null.
	 */
	public RadioProgram getById(String id)
	{
		RadioProgram radioProgram = null;
		
		for(RadioProgram m : mDataList)
		{
			if(id.equals(m.getID()))
			{
				radioProgram = m;
				break;
			}
		}
		
		return radioProgram;
	}
	
	@Override
	public int getCount()
	{
		return mDataList.size();
	}

	@Override
	public RadioProgram getItem(int position)
	{
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		
		if(convertView == null)
		{
			convertView =  mLayoutInflater.inflate(R.layout.item_preference_set, parent, false);
			
			holder = new ViewHolder();
			holder.Name = (TextView) convertView.findViewById(R.id.item_preference_set_text);
			holder.Delete = (ImageView) convertView.findViewById(R.id.item_preference_set_delete);
			// The listener is attached once per inflated row and reads the ID only at click time,
			// so a recycled row acts on whichever program it currently shows.
			holder.Delete.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					RadioProgram radioProgram = getById(String.valueOf(v.getTag()));
					if(radioProgram != null && mOnItemDeleteListener != null)
					{
						mOnItemDeleteListener.onDelete(radioProgram);
					}
				}
			});
			
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		RadioProgram model = getItem(position);
		holder.Name.setText(model.getName());
		// Retagged on every bind so the delete click follows the row's current program after
		// reuse.
		holder.Delete.setTag(model.getID());
		
		return convertView;
	}

	private final class ViewHolder
	{
	    public TextView Name;
	    public ImageView Delete;
	}
	
	public interface onItemDeleteListener
	{
		void onDelete(RadioProgram radioProgram);
	}
}
