/*
 * Binds a list of task entities to rows that show room, content and creation time, with one action
 * button per row whose meaning depends on the mode held in state. In mode 0 the button claims the
 * task through HttpClient, and in any other mode it marks the task done. Both actions are refused
 * with a toast unless the "is_on_duty" property is "1". Each request shows a progress dialog in
 * onStart and dismisses it in onSuccess. On a positive answer it reports the row's view and
 * position to the MyItemClickListener given to the constructor.
 */
package com.braredex.smartlockservant.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braredex.smartlockservant.AppContext;
import com.braredex.smartlockservant.R;
import com.braredex.smartlockservant.api.base.HttpCallBack;
import com.braredex.smartlockservant.api.base.HttpClient;
import com.braredex.smartlockservant.api.base.ResponseBean;
import com.braredex.smartlockservant.base.BaseApplication;
import com.braredex.smartlockservant.model.NewTaskEntity;
import com.braredex.smartlockservant.myinterface.MyItemClickListener;
import com.braredex.smartlockservant.util.DateUtil;
import com.braredex.smartlockservant.widget.dialog.ProgressDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewTaskAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, not copied; getCount and getView read it on every call, so changes to the
	 * caller's list appear once the rows are bound again.
	 */
	private List<NewTaskEntity> list;
	private MyItemClickListener itemClickListener;
	private int state = 0;//0为新任务 1为我的任务

	public NewTaskAdapter(List<NewTaskEntity> list, Context context, MyItemClickListener itemClickListener) {
		super();
		this.list = list;
		this.context = context;
		this.itemClickListener = itemClickListener;
	}

	/**
	 * Only stores the mode; rows already on screen keep their icon and click action until getView
	 * binds them again.
	 */
	public void changState(int state){
		this.state = state;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder mholder;
		// Row views are recycled: a row is inflated and its ViewHolder stored as the tag only
		// once, and later binds reuse the cached child views from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.newtask_item,
					parent, false);
			mholder = new ViewHolder(convertView);
			convertView.setTag(mholder);
		} else {
			mholder = (ViewHolder) convertView.getTag();
		}
		mholder.tvContent.setText(list.get(position).getTask_content());
		mholder.tvDate.setText(DateUtil.getFormatTime(list.get(position)
 				.getCreate_time(),"MM月dd日 HH:mm"));
					mholder.tvRoomName.setText(list.get(position)
							.getRoom_no() + "号房间");
		// Any state other than 0 is treated as the my-tasks mode and shows the finish icon.
		if(state==0){
			mholder.ivAddOrComplete.setImageResource(R.drawable.btn_add);
		}else{
			mholder.ivAddOrComplete.setImageResource(R.drawable.tofinish);
		}
		// The listener is replaced on every bind because a recycled row may now show another
		// position; the final position captured here picks the task to act on.
		mholder.ivAddOrComplete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The on-duty check runs at click time, so a change of the property takes effect
				// without rebinding the row.
				if(AppContext.getProperty("is_on_duty").equals("1")){
					if(state==0){
						claimTask(v, position, list.get(position)
								.getID());
					}else{
						doneTask(v, position, list.get(position)
								.getID());
					}
				}else{
					AppContext.toast("请先上班");
				}
 			}
		});

		return convertView;
	}

	class ViewHolder{
		private TextView tvRoomName, tvContent, tvDate, tvTime;
		private ImageView  ivAddOrComplete ;

		public ViewHolder(View convertView) {
			super();

			tvRoomName = (TextView) convertView.findViewById(R.id.tvRoomName);
			tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			ivAddOrComplete = (ImageView) convertView
					.findViewById(R.id.ivAddOrComplete);
		}
 	}
	private void claimTask(final View view,final int pos,String taskid) {

		HttpClient.instance().claimNoAttendantTask(taskid, new HttpCallBack() {

			@Override
			public void onSuccess(ResponseBean responseBean) {
				ProgressDialog.disMiss();
				// The claim counts as accepted only when the response data equals the string
				// "true"; only then is the listener told which row was claimed.
				if(responseBean.getData().equals("true")){
					itemClickListener.onItemClick(view, pos);
					AppContext.toast("请到我的任务中完成任务");
				}else{
					Toast.makeText(context, "领取任务失败", Toast.LENGTH_SHORT).show();
				}
 			}
			@Override
			public void onStart() {
				// The dialog shown here is closed in onSuccess; onFailure only defers to the base
				// callback.
				super.onStart();
				ProgressDialog.show(context, R.string.on_loading);
			}
			@Override
			public void onFailure(String error, String message) {
				super.onFailure(error, message);
			}
		});
	}
	private void doneTask(final View view,final int pos,String taskid) {

		HttpClient.instance().set_attendant_task_done(taskid, new HttpCallBack() {

			@Override
			public void onSuccess(ResponseBean responseBean) {
				AppContext.toLog("wancheng"+responseBean.toString());
				ProgressDialog.disMiss();
				try {
					// The whole response text is parsed as JSON and its boolean "result" is read.
					// Bad JSON or a missing key lands in the catch, which tells of the failure.
					JSONObject json=new JSONObject(responseBean.toString());
					boolean result= json.getBoolean("result");
					if(result){
						// Same hand-off to the listener as a successful claim, given only when the
						// server's result flag is true.
						itemClickListener.onItemClick(view, pos);
						BaseApplication.toast("操作成功！");
					}else{
						BaseApplication.toast(R.string.OK_TASK_FAILURE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					BaseApplication.toast(R.string.OK_TASK_FAILURE);
				}
			}
			@Override
			public void onStart() {
				super.onStart();
				ProgressDialog.show(context, R.string.on_loading);
			}
			@Override
			public void onFailure(String error, String message) {
				super.onFailure(error, message);
			}
		});
	}
}
