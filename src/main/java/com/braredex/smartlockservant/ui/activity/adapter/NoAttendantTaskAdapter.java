/*
 * Renders a list of Task rows in which the rows with ID "-1" and "-2" are drawn as section headers
 * and every other row as a task. divideLine holds the position of the "-2" row: tasks above it get
 * a complete button, tasks below it get an add icon. Either control opens a confirm dialog, but
 * only when the "is_on_duty" property is "1". The dialog's ensure and cancel areas share one
 * CompleteTaskClick or DutyClick listener, and ensure sends the request. On success the listener
 * given to the constructor is called with a null view, so that listener must not rely on its
 * argument.
 */
package com.braredex.smartlockservant.ui.activity.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braredex.smartlockservant.AppContext;
import com.braredex.smartlockservant.R;
import com.braredex.smartlockservant.api.base.HttpCallBack;
import com.braredex.smartlockservant.api.base.HttpClient;
import com.braredex.smartlockservant.api.base.ResponseBean;
import com.braredex.smartlockservant.base.BaseApplication;
import com.braredex.smartlockservant.model.Task;
import com.braredex.smartlockservant.util.DateUtil;
import com.braredex.smartlockservant.widget.dialog.ProgressDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NoAttendantTaskAdapter extends BaseAdapter {
	/**
	 * The caller's list is kept by reference, so clear and addAll change the caller's list as
	 * well.
	 */
	List<Task> mTaskList;
	Context mContext;
	View.OnClickListener onClickListener;
	TextView tvDialogTitle;
	LinearLayout llEnsure;
	LinearLayout llCancel;
	/**
	 * Replaced each time a dialog opens. DutyClick and CompleteTaskClick dismiss whichever dialog
	 * it holds at that moment.
	 */
	AlertDialog mAlertDialog;
	/**
	 * Set from the display metrics each time a row is inflated, and also used to scale the header
	 * icon padding.
	 */
	float density;

	int marginLeft = 0;
	/**
	 * 9999 stands for "no divider": with no "-2" row every task position is below it, e.g. 5 <
	 * 9999, so every task shows the complete button.
	 */
	int divideLine = 9999;

public int  getDivideLine(){
	return divideLine;
}
	public void setDivideLine(int divideLine){
		this.divideLine =divideLine;
	}
	/**
	 * Resets divideLine so that a reload without a "-2" row does not keep the old divider
	 * position.
	 */
	public void clear() {
		mTaskList.clear();
		divideLine=9999;
		this.notifyDataSetChanged();
	}
	/**
	 * Rescans the whole list, not only the new items, so the divider index stays right after
	 * appending. If there are several "-2" rows, the last one wins. A task with a null ID makes
	 * equals throw a NullPointerException.
	 */
	public void addAll(List<Task> list) {
		mTaskList.addAll(list);
		for (int i = 0; i < mTaskList.size(); i++) {
			if (mTaskList.get(i).getID().equals("-2")) divideLine = i;
		}
		this.notifyDataSetChanged();
	}
	public NoAttendantTaskAdapter(Context context, List<Task> taskList,
			View.OnClickListener onClickListener) {
		mContext = context;
		mTaskList = taskList;
		this.onClickListener = onClickListener;
	}

	@Override
	public int getCount() {
		return mTaskList.size();
	}

	@Override
	public Object getItem(int position) {
		return mTaskList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row ID is the position, not the task's ID.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates and builds a ListCell only when no recycled view is offered. Recycled views
		// reuse the ListCell stored in their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.fragment_main_noattendanttask_cell, null);
			ListCell lc = new ListCell((TextView) convertView
					.findViewById(R.id.tvTaskName), (TextView) convertView
					.findViewById(R.id.tvTime), (ImageView) convertView
					.findViewById(R.id.ivAddTask), (TextView) convertView
					.findViewById(R.id.btnTaskComplete));
			convertView.setTag(lc);
			final int dpValue = 30;

			density = mContext.getResources().getDisplayMetrics().density;
			// Converts 30 dp to pixels, and the cast truncates: density 2.0 gives 60 px and
			// density 1.5 gives 45 px.
			marginLeft = (int) (dpValue * density);
			System.out.println("dimenssss "+marginLeft);
		}

		final Task task = mTaskList.get(position);
		final ListCell lc = (ListCell) convertView.getTag();
		
		// A recycled view may come from a header row, so visibility, text size, background, icon
		// and colour are reset before branching.
		lc.getTvTime().setVisibility(View.VISIBLE);
		lc.getIvAddTask().setVisibility(View.VISIBLE);
		lc.getBtnComplete().setVisibility(View.VISIBLE);
		
		lc.getTvTaskName().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		convertView.setBackgroundColor(mContext.getResources().getColor(
				R.color.white));
		lc.getTvTaskName().setCompoundDrawables(null, null, null, null);
		lc.getTvTaskName().setTextColor(
				mContext.getResources().getColor(R.color.text_gray));
		// "-1" is the first header row: it hides the time and both controls and shows a fixed
		// label with an icon.
		if (task.getID().equals("-1")) {
			lc.getBtnComplete().setVisibility(View.GONE);
			lc.getTvTime().setVisibility(View.GONE);
			lc.getIvAddTask().setVisibility(View.GONE);
			lc.getTvTaskName().setText(mContext.getString(R.string.my_task));
			lc.getTvTaskName().setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			Drawable drawable = mContext.getResources().getDrawable(
					R.drawable.my_task);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			lc.getTvTaskName().setCompoundDrawables(drawable, null, null, null);
			// Gap between icon and label is 8 dp, e.g. 24 px at density 3.0.
			lc.getTvTaskName().setCompoundDrawablePadding((int)(8*density));
			lc.getTvTaskName().setTextColor(
					mContext.getResources().getColor(R.color.my_task));
			// Wrap-content with zero margins undoes the weighted width and left margin that a task
			// row may have left on a recycled view.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			lp.setMargins(0, 0, 0, 0);
			lc.getTvTaskName().setLayoutParams(lp);
			// Replaces the white background set during the reset so header rows stand apart from
			// task rows.
			convertView.setBackgroundColor(mContext.getResources().getColor(
					R.color.activity_background));
		} else if (task.getID().equals("-2")) {

			// addAll has already set divideLine to this position.
			divideLine = position;
			System.out.println("divideline"+position);
			// "-2" is the second header row and uses the same hidden controls and header styling,
			// with its own label, icon and colour.
			lc.getTvTime().setVisibility(View.GONE);
			lc.getIvAddTask().setVisibility(View.GONE);
			lc.getBtnComplete().setVisibility(View.GONE);
			lc.getTvTaskName().setText(
					mContext.getString(R.string.wait_to_ensure));
			lc.getTvTaskName().setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			Drawable drawable = mContext.getResources().getDrawable(
					R.drawable.to_assign);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			lc.getTvTaskName().setCompoundDrawables(drawable, null, null, null);
			lc.getTvTaskName().setCompoundDrawablePadding((int)(8*density));
			lc.getTvTaskName().setTextColor(
					mContext.getResources().getColor(R.color.to_assign));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			lp.setMargins(0, 0, 0, 0);
			lc.getTvTaskName().setLayoutParams(lp);
			convertView.setBackgroundColor(mContext.getResources().getColor(
					R.color.activity_background));
		} else {
			lc.getTvTaskName().setText(task.getTask_content());
			// Width 0 with weight 1 lets the name take the width left over beside the time and the
			// controls, indented by marginLeft.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			lp.setMargins(marginLeft, 0, 0, 0);
			lc.getTvTaskName().setLayoutParams(lp);
			// The creation time is shown as month, day, hour and minute.
			lc.getTvTime().setText(
					DateUtil.getFormatTime(task.getCreate_time(),
							"MM月dd日 HH:mm"));

			// Picks the control by position against the divider: with divideLine 4, tasks at
			// positions 1 to 3 get the complete button and positions 5 and up get the add icon.
			if(position<divideLine){
				lc.getBtnComplete().setVisibility(View.VISIBLE);
				lc.getIvAddTask().setVisibility(View.GONE);
			// The listener is reattached on every bind so that a recycled button acts on the task
			// now shown, captured as the final local task.
			lc.getBtnComplete().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Off duty, only a toast is shown and no dialog opens.
					if(AppContext.getProperty("is_on_duty").equals("1")){
						View mView = LayoutInflater.from(mContext).inflate(
								R.layout.task_dialog, null);
						tvDialogTitle = (TextView) mView
								.findViewById(R.id.tvDialogTitle);
						llEnsure = (LinearLayout) mView.findViewById(R.id.llEnsure);
						llCancel = (LinearLayout) mView.findViewById(R.id.llCancel);
						// Both areas get the same listener class, which tells ensure from cancel
						// by view ID.
						llEnsure.setOnClickListener(new CompleteTaskClick(task
								.getID()));
						llCancel.setOnClickListener(new CompleteTaskClick(task
								.getID()));
						tvDialogTitle.setText("确认完成任务？");
						tvDialogTitle.setTextColor(mContext.getResources().getColor(
								R.color.text_font));
						mAlertDialog = new AlertDialog.Builder(mContext).create();
						// The dialog is shown first, and the window size and content view are set
						// afterwards on the live window.
						mAlertDialog.show();

						// 获得dialog的window窗口
						Window window = mAlertDialog.getWindow();

						// 设置dialog大小
						int width = View.MeasureSpec.makeMeasureSpec(0,
								View.MeasureSpec.UNSPECIFIED);
						int height = View.MeasureSpec.makeMeasureSpec(0,
								View.MeasureSpec.UNSPECIFIED);
						// Measuring with UNSPECIFIED gives the layout's natural size, which is
						// then applied to the dialog window.
						mView.measure(width, height);
						window.setLayout(mView.getMeasuredWidth(),
								mView.getMeasuredHeight());

						// 设置显示的内容,固定写法有现成的直接用
						mAlertDialog.setContentView(mView);
					}
					else{
						Toast.makeText(mContext, R.string.can_not_do_it_without_on_duty, Toast.LENGTH_SHORT).show();
					}
				}
			});
			}
			else{
				// Tasks after the divider swap the complete button for the add icon. A GONE view
				// takes no clicks, so the hidden control's old listener cannot fire.
				lc.getBtnComplete().setVisibility(View.GONE);
				lc.getIvAddTask().setVisibility(View.VISIBLE);
				lc.getIvAddTask().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(AppContext.getProperty("is_on_duty").equals("1")){
							View mView = LayoutInflater.from(mContext).inflate(
									R.layout.task_dialog, null);
							tvDialogTitle = (TextView) mView
									.findViewById(R.id.tvDialogTitle);
							llEnsure = (LinearLayout) mView
									.findViewById(R.id.llEnsure);
							llCancel = (LinearLayout) mView
									.findViewById(R.id.llCancel);

							// Ensure here claims the task, not completes it.
							llEnsure.setOnClickListener(new DutyClick(task.getID()));
							llCancel.setOnClickListener(new DutyClick(task.getID()));
							tvDialogTitle.setText("添加到我的任务？");
							tvDialogTitle.setTextColor(mContext.getResources().getColor(
									R.color.text_font));
							mAlertDialog = new AlertDialog.Builder(mContext).create();

							mAlertDialog.show();

							// 获得dialog的window窗口
							Window window = mAlertDialog.getWindow();

							// 设置dialog大小
							int width = View.MeasureSpec.makeMeasureSpec(0,
									View.MeasureSpec.UNSPECIFIED);
							int height = View.MeasureSpec.makeMeasureSpec(0,
									View.MeasureSpec.UNSPECIFIED);
							mView.measure(width, height);
							window.setLayout(mView.getMeasuredWidth(),
									mView.getMeasuredHeight());

							// 设置显示的内容,固定写法有现成的直接用
							mAlertDialog.setContentView(mView);
						}
						else{
							Toast.makeText(mContext, R.string.can_not_do_it_without_on_duty, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}
		return convertView;
	}

	/**
	 * Holds the four child views of a row so that binding avoids findViewById on recycled views.
	 */
	class ListCell {
		TextView tvTaskName;
		TextView tvTime;
		TextView btnComplete;
		ImageView ivAddTask;

		public TextView getBtnComplete() {
			return btnComplete;
		}

		public void setBtnComplete(TextView btnComplete) {
			this.btnComplete = btnComplete;
		}

		public ListCell(TextView tvTaskName, TextView tvTime,
				ImageView ivAddTask, TextView btnComplete) {
			this.tvTaskName = tvTaskName;
			this.tvTime = tvTime;
			this.btnComplete = btnComplete;
			this.ivAddTask = ivAddTask;
		}

		public TextView getTvTaskName() {
			return tvTaskName;
		}

		public void setTvTaskName(TextView tvTaskName) {
			this.tvTaskName = tvTaskName;
		}

		public TextView getTvTime() {
			return tvTime;
		}

		public void setTvTime(TextView tvTime) {
			this.tvTime = tvTime;
		}

		public ImageView getIvAddTask() {
			return ivAddTask;
		}

		public void setIvAddTask(ImageView ivAddTask) {
			this.ivAddTask = ivAddTask;
		}
	}

	/**
	 * Handles both dialog areas for claiming the task whose ID it was created with.
	 */
	class DutyClick implements OnClickListener{
		String taskid;
		public DutyClick(String taskid){
			this.taskid = taskid;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.llEnsure:
				// The dialog closes before the request starts. onStart then shows the progress
				// dialog while the call runs.
				mAlertDialog.dismiss();
				HttpClient.instance().claimNoAttendantTask(taskid, new HttpCallBack() {
					@Override
					public void onSuccess(ResponseBean responseBean) {
						// Success is judged by the response data being the exact string "true".
						// Any other value dismisses the progress dialog and shows a failure toast.
						if(responseBean.getData().equals("true")){
							onClickListener.onClick(null);
						}
						else{
							ProgressDialog.disMiss();
							Toast.makeText(mContext, "领取任务失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onStart() {
						super.onStart();
						ProgressDialog.show(mContext, R.string.on_loading);
					}

					// Failure handling is left to HttpCallBack's own onFailure.
					@Override
					public void onFailure(String statusText, String message) {
						super.onFailure(statusText, message);

					}
				});
				break;
			case R.id.llCancel:
				if (mAlertDialog != null) {
					mAlertDialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Handles both dialog areas for marking the task with its stored ID as done.
	 */
	class CompleteTaskClick implements OnClickListener {
		String taskid;

		public CompleteTaskClick(String id) {
			taskid = id;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.llEnsure:
				// Closing first means only the progress dialog is left on screen during the
				// request.
				mAlertDialog.dismiss();

				HttpClient.instance().set_attendant_task_done(taskid, new HttpCallBack() {
					@Override
					public void onSuccess(ResponseBean responseBean) {
						AppContext.toLog("wancheng"+responseBean.toString());
						try {
							// The whole response text is parsed as JSON and must contain a boolean
							// "result". A parse error counts as a failure.
							JSONObject data = new JSONObject(responseBean.toString());

							boolean result = data.getBoolean("result");
							// A true result shows a success toast and then notifies the host
							// listener with a null view.
							if(result){

								BaseApplication.toast("操作成功！");
								onClickListener.onClick(null);
							}
							else{
								ProgressDialog.disMiss();
								BaseApplication.toast(R.string.OK_TASK_FAILURE);
							}
						} catch (JSONException e) {
							// A response that is not valid JSON or lacks "result" is treated the
							// same as a false result.
							e.printStackTrace();
							ProgressDialog.disMiss();
							BaseApplication.toast(R.string.OK_TASK_FAILURE);
						}
					}

					@Override
					public void onStart() {
						super.onStart();
						ProgressDialog.show(mContext, R.string.on_loading);
					}

					@Override
					public void onFailure(String statusText, String message) {
						super.onFailure(statusText, message);

					}
				});
				break;
			case R.id.llCancel:
				if (mAlertDialog != null) {
					mAlertDialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
	}
}
