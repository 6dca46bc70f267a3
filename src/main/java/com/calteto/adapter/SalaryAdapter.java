/*
 * Feeds an ExpandableListView. Group titles come from a list of strings, and each group's child
 * RadioWork entries are looked up in a map keyed by those same titles. Both collections arrive
 * through setters and must be set before the list asks for counts. The setters keep the passed
 * objects as they are and do not call notifyDataSetChanged. Group rows show the title and play an
 * arrow rotation that depends on the expanded state. Child rows show title, listen count, salary
 * and share count. Both row kinds reuse recycled views through holder objects stored as view tags.
 */
package com.calteto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.http.RadioWork;
import com.utility.Utils;
import com.beltevia.radio.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SalaryAdapter extends BaseExpandableListAdapter {
	private Context myContext;
	private LayoutInflater mLayoutInflater;
	private RotateAnimation mRotateAnimation1;
	private RotateAnimation mRotateAnimation2;

	private ArrayList<String> mGroupList;
	/**
	 * Keyed by the strings in mGroupList. Every group title needs an entry here, or
	 * getChildrenCount and getChild throw a NullPointerException when the map returns null.
	 */
	private HashMap<String, ArrayList<RadioWork>> mChildDataList;

	public ArrayList<String> getGroupList() {
		return mGroupList;
	}

	public void setGroupList(ArrayList<String> mGroupList) {
		this.mGroupList = mGroupList;
	}

	public HashMap<String, ArrayList<RadioWork>> getChildDataList() {
		return mChildDataList;
	}

	public void setChildDataList(
			HashMap<String, ArrayList<RadioWork>> mChildDataList) {
		this.mChildDataList = mChildDataList;
	}

	public SalaryAdapter(Context context) {
		myContext = context;
		mLayoutInflater = LayoutInflater.from(myContext);

		// Rotates from 0 to -90 degrees around the view's centre over 180 ms, and setFillAfter
		// keeps the end angle. It is played on expanded groups, and one instance is shared by
		// every group row.
		mRotateAnimation1 = new RotateAnimation(0, -90,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mRotateAnimation1.setDuration(180);
		mRotateAnimation1.setFillAfter(true);

		// Mirror of mRotateAnimation1, rotating to +90 for collapsed groups. Each animation starts
		// at 0 degrees, so the arrow ends at -90 or +90 from its drawn orientation, whatever its
		// previous state was.
		mRotateAnimation2 = new RotateAnimation(0, 90,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mRotateAnimation2.setDuration(180);
		mRotateAnimation2.setFillAfter(true);
	}

	@Override
	public int getGroupCount() {
		return mGroupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Resolves the group position to its title, then the title to its child list. For example,
		// groups ["A","B"] with map {"B": [w1, w2]} give 2 for position 1.
		return mChildDataList.get(mGroupList.get(groupPosition)).size();
	}

	@Override
	public String getGroup(int groupPosition) {
		return mGroupList.get(groupPosition);
	}

	@Override
	public RadioWork getChild(int groupPosition, int childPosition) {
		return mChildDataList.get(mGroupList.get(groupPosition)).get(
				childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are the positions themselves, so a child id is unique only within its group.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		ViewGroupHolder vHolder;
		View v = convertView;
		// A new row is inflated only when the list offers no recycled view. The holder caches the
		// findViewById results so later binds skip the lookups.
		if (v == null) {
			v = mLayoutInflater.inflate(R.layout.item_salary_group, parent,
					false);
			vHolder = new ViewGroupHolder();
			vHolder.Arrow = (ImageView) v
					.findViewById(R.id.item_salary_group_arrow);
			vHolder.Title = (TextView) v
					.findViewById(R.id.item_salary_group_title);
			v.setTag(vHolder);
		} else
			vHolder = (ViewGroupHolder) v.getTag();

		vHolder.Title.setText(mGroupList.get(groupPosition));
		// The animation restarts on every bind, including rebinds while scrolling, so the arrow
		// always reflects the current isExpanded value.
		if (isExpanded)
			vHolder.Arrow.startAnimation(mRotateAnimation1);
		else
			vHolder.Arrow.startAnimation(mRotateAnimation2);

		return v;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewChildHolder vHolder;
		View v = convertView;
		if (v == null) {
			v = mLayoutInflater.inflate(R.layout.item_salary_child, parent,
					false);
			vHolder = new ViewChildHolder();
			vHolder.Title = (TextView) v
					.findViewById(R.id.item_salary_child_title);
			vHolder.Salary = (TextView) v
					.findViewById(R.id.item_salary_child_price);
			vHolder.ShareNum = (TextView) v
					.findViewById(R.id.item_salary_child_share);
			vHolder.ListenNum = (TextView) v
					.findViewById(R.id.item_salary_child_listen);

			// Left icons are attached only when a row is first inflated, because a recycled row
			// already carries them. The same size argument, 20, is passed for all three.
			Utils.setDrawLeftIco(myContext, vHolder.ListenNum, "ico_listen", 20);
			Utils.setDrawLeftIco(myContext, vHolder.ShareNum, "ico_share", 20);
			Utils.setDrawLeftIco(myContext, vHolder.Salary, "ico_salary", 20);

			v.setTag(vHolder);
		} else
			vHolder = (ViewChildHolder) v.getTag();

		// The child is fetched through getChild, which uses the same title-to-list lookup as
		// getChildrenCount.
		RadioWork radioWork = getChild(groupPosition, childPosition);
		vHolder.Title.setText(radioWork.getTitle());
		vHolder.ListenNum.setText(radioWork.getListenNum());
		vHolder.Salary.setText(radioWork.getSalary());
		vHolder.ShareNum.setText(radioWork.getShareNum());

		return v;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private class ViewGroupHolder {
		public TextView Title;
		public ImageView Arrow;
	}

	private class ViewChildHolder {
		public TextView Title;
		public TextView Salary;
		public TextView ShareNum;
		public TextView ListenNum;
	}
}
