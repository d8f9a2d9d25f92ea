/*
 * Binds a list of Task objects to ListView rows, showing each task's content and its creation time
 * formatted with the pattern "MM-dd HH:mm". The adapter keeps the very list passed to its
 * constructor, so clear and addAll change the caller's list too. Both then call
 * notifyDataSetChanged so the list view redraws. getView inflates a row only when no recycled view
 * is given, and it caches the row's child views in a ListCell tag that later calls reuse.
 */
package com.braredex.smartlockservant.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braredex.smartlockservant.R;
import com.braredex.smartlockservant.model.Task;
import com.braredex.smartlockservant.util.DateUtil;

import java.util.List;

public class TaskAdapter extends BaseAdapter {
	Context mContext;
	List<Task> mTaskList;

	public TaskAdapter(Context context, List<Task> taskList) {
		this.mContext = context;
		this.mTaskList = taskList;
	}

	public void clear() {
		this.mTaskList.clear();
		notifyDataSetChanged();
	}

	public void addAll(List<Task> tasks) {
		this.mTaskList.addAll(tasks);
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.mTaskList.size();
	}

	public Object getItem(int position) {
		return this.mTaskList.get(position);
	}

	/**
	 * The row id is just the position, so ids shift whenever the list is cleared or refilled.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its ListCell tag, so only new rows need inflating and
		// their child views looked up.
		if (convertView == null) {
			convertView = LayoutInflater.from(this.mContext).inflate(
					R.layout.fragment_main_mytask_cell, null);
			convertView.setTag(new ListCell((TextView) convertView
					.findViewById(R.id.tvTaskName), (TextView) convertView
					.findViewById(R.id.tvTime), (ImageView) convertView
					.findViewById(R.id.ivWarm)));
		}
		Task task = this.mTaskList.get(position);
		ListCell lc = (ListCell) convertView.getTag();
		lc.getTvTaskName().setText(task.getTask_content());
		lc.getTvTime().setText(
				DateUtil.getFormatTime(task.getCreate_time(), "MM-dd HH:mm"));
		return convertView;
	}

	/**
	 * Holder stored as the row view's tag so findViewById runs once per inflated row rather than
	 * on every bind.
	 */
	class ListCell {
		TextView tvTaskName;
		TextView tvTime;
		ImageView ivWarm;

		public ListCell(TextView tvTaskName, TextView tvTime, ImageView ivWarm) {
			this.tvTaskName = tvTaskName;
			this.tvTime = tvTime;
			this.ivWarm = ivWarm;
		}

		public TextView getTvTaskName() {
			return this.tvTaskName;
		}

		public void setTvTaskName(TextView tvTaskName) {
			this.tvTaskName = tvTaskName;
		}

		public TextView getTvTime() {
			return this.tvTime;
		}

		public void setTvTime(TextView tvTime) {
			this.tvTime = tvTime;
		}

		public ImageView getIvWarm() {
			return this.ivWarm;
		}

		public void setIvWarm(ImageView ivWarm) {
			this.ivWarm = ivWarm;
		}
	}
}
