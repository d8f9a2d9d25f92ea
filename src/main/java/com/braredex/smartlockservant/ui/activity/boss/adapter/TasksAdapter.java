/*
 * Fills a list with task rows that show each task's room number, content, formatted creation time
 * and assigned staff member. A task marked as assigned shows call and message buttons for that
 * staff member. An unassigned task shows an assign button instead, which opens AssignActivity with
 * the task id. The call button reads the staff member's VoIP account and, when there is one, asks
 * ECDevice whether the staff member is online, then opens showCallChoiceDialog. From that dialog,
 * callVoIPAction starts the chosen network or landline call, with showNoNetworkCallDialog as a
 * confirmation step when no network is available.
 */
package com.braredex.smartlockservant.ui.activity.boss.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braredex.smartlockservant.AppContext;
import com.braredex.smartlockservant.Config;
import com.braredex.smartlockservant.R;
import com.braredex.smartlockservant.helper.MyNetworkHelper;
import com.braredex.smartlockservant.model.TaskInfo;
import com.braredex.smartlockservant.ui.activity.boss.AssignActivity;
import com.braredex.smartlockservant.ui.applibs.activity.ChatActivity;
import com.braredex.smartlockservant.util.DateUtil;
import com.braredex.smartlockservant.voip.ui.voip.VideoActivity;
import com.braredex.smartlockservant.voip.ui.voip.VoIPCallActivity;
import com.braredex.smartlockservant.voip.ui.voip.VoIPCallHelper;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECUserState;
import com.yuntongxun.ecsdk.ECVoIPCallManager;

import java.util.List;

public class TasksAdapter extends BaseAdapter {
    /**
     * Holds the caller's list, not a copy. The row index passed to getView reads straight from it.
     */
    private List<TaskInfo> taskInfoList;
    private Context context;

    public TasksAdapter(Context context, List<TaskInfo> taskInfoList) {
        this.context = context;
        this.taskInfoList = taskInfoList;
    }

    @Override
    public int getCount() {
        return taskInfoList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the row index i as the item, not the TaskInfo, so callers of getItem get back an
        // Integer.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A new row view is inflated only when no recycled view is given. The ViewHolder is kept
        // in the view's tag so the lookups run once per row view.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.tasks_item, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.tv_TaskRoomId.setText(taskInfoList.get(i).getRoom_no());
        viewHolder.tv_TaskName.setText(taskInfoList.get(i).getContent());

        //格式化创建时间
        String strTimw = DateUtil.getFormatTime(DateUtil.getLongTime(taskInfoList.get(i).getCreate_time()));
        // The creation time is turned into a long by DateUtil.getLongTime and then formatted back
        // to display text by DateUtil.getFormatTime.
        viewHolder.tv_TaskTime.setText(strTimw);

        // Only the exact value "1" counts as assigned. Both branches set all three buttons'
        // visibility because a recycled view keeps whatever visibility the previous row gave it. A
        // null value throws NullPointerException here.
        if (taskInfoList.get(i).getAssign().equals("1")) {
            viewHolder.tv_TaskState.setText("服务员：" + taskInfoList.get(i).getName());
            viewHolder.tvAssign.setVisibility(View.GONE);
            viewHolder.tv_TaskPhone.setVisibility(View.VISIBLE);
            viewHolder.tv_TaskMsg.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_TaskState.setText("服务员：未指定");
            viewHolder.tvAssign.setVisibility(View.VISIBLE);
            viewHolder.tv_TaskPhone.setVisibility(View.GONE);
            viewHolder.tv_TaskMsg.setVisibility(View.GONE);
        }

        // The call and message listeners are set even while their buttons are hidden, so they are
        // already in place if a recycled view later shows an assigned task.
        viewHolder.tv_TaskPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null account or the text "null" skips the online lookup. Such a task gets a
                // toast and the missing-account dialog instead.
                if (taskInfoList.get(i).getVoip_account() != null && !taskInfoList.get(i).getVoip_account().equals("null")) {
                    String[] accounts = new String[]{taskInfoList.get(i).getVoip_account()};
                    // The lookup is asynchronous, so the dialog opens later from the callback.
                    ECDevice.getUsersState(accounts, new ECDevice.OnGetUsersStateListener() {

                        @Override
                        public void onGetUsersState(ECError error, ECUserState... userStates) {

                            boolean isOnline = false;
                            // A null result is handled like a missing account, with both the toast
                            // and the missing-account dialog.
                            if (userStates == null) {
                                AppContext.toast("对方账户错误，无法连接");
                                showCallChoiceDialog("对方账户缺失，请使用落地电话", taskInfoList.get(i).getName(), taskInfoList.get(i).getPhone_no(), taskInfoList.get(i).getVoip_account(), true);
                            } else {
                                // With an empty result, isOnline stays false and the offline,
                                // landline-suggesting title is shown.
                                if (userStates.length > 0) {
                                    isOnline = userStates[0].isOnline();
                                }

                                if (isOnline) {
                                    showCallChoiceDialog("对方在线，建议使用网络电话", taskInfoList.get(i).getName(), taskInfoList.get(i).getPhone_no(), taskInfoList.get(i).getVoip_account(), false);
                                } else {
                                    showCallChoiceDialog("对方不在线，建议使用落地电话", taskInfoList.get(i).getName(), taskInfoList.get(i).getPhone_no(), taskInfoList.get(i).getVoip_account(), true);
                                }
                            }
                        }
                    });
                } else {
                    AppContext.toast("对方账户错误，无法连接");
                    showCallChoiceDialog("对方账户缺失，请使用落地电话", taskInfoList.get(i).getName(), taskInfoList.get(i).getPhone_no(), taskInfoList.get(i).getVoip_account(), true);
                }
            }
        });

        viewHolder.tv_TaskMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A chat opens only when the emid and the name are both non-empty. If either one
                // is null, this line throws.
                if (!taskInfoList.get(i).getEmid().equals("") && !taskInfoList.get(i).getName().equals("")) {
                    Intent intent = new Intent(context, ChatActivity.class);
                    intent.putExtra("userId", taskInfoList.get(i).getEmid());
                    intent.putExtra(Config.NICKNAME, taskInfoList.get(i).getName());
                    intent.putExtra("bosschat", "bosschat");
                    context.startActivity(intent);
                }
            }
        });

        viewHolder.tvAssign.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the task id is passed to AssignActivity, under the
                // Config.BossToattendant_Id key.
                Intent intent = new Intent(context, AssignActivity.class);
                intent.putExtra(Config.BossToattendant_Id, taskInfoList.get(i).getTask_id());
                context.startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Caches the row's seven TextViews so they are looked up once per row view.
     */
    class ViewHolder {
        private TextView tv_TaskName, tv_TaskRoomId;
        private TextView tvAssign, tv_TaskTime;  //指定人员
        private TextView tv_TaskPhone, tv_TaskMsg, tv_TaskState;   //打电话、发消息、服务员

        public ViewHolder(View view) {
            tv_TaskRoomId = (TextView) view.findViewById(R.id.tv_TaskRoomId);
            tv_TaskName = (TextView) view.findViewById(R.id.tv_TaskName);
            tv_TaskState = (TextView) view.findViewById(R.id.tv_TaskState);
            tv_TaskPhone = (TextView) view.findViewById(R.id.tv_TaskPhone);
            tv_TaskMsg = (TextView) view.findViewById(R.id.tv_TaskMsg);
            tvAssign = (TextView) view.findViewById(R.id.tvAssign);
            tv_TaskTime = (TextView) view.findViewById(R.id.tv_TaskTime);
        }
    }


    /**
     * The network-call button here acts for every title. It tries a VOICE call with the given
     * account even after the missing-account title, and the landline button dials the task's phone
     * number with the DIRECT type.
     */
    private void showCallChoiceDialog(final String text, final String nickname, final String phone, final String account, final boolean suggestLandline) {
        final Dialog dialog = new Dialog(context, R.style.OrderDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.phone_choose, null);
        dialog.setContentView(view);
        TextView tv_TiItle = (TextView) view.findViewById(R.id.tv_TiItle);
        TextView tv_NetPhone = (TextView) view.findViewById(R.id.tv_NetPhone);
        TextView tv_Phone = (TextView) view.findViewById(R.id.tv_Phone);

        tv_TiItle.setText(text);
        tv_NetPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // With no network, the no-network dialog asks for confirmation before the VoIP
                // call starts.
                if (MyNetworkHelper.isNetworkAvailable()) {
                    callVoIPAction(context, ECVoIPCallManager.CallType.VOICE, nickname, account, false);
                    Log.e("VOIP", "------------>Nickname" + nickname + ";;phone" + account);
                } else {
                    showNoNetworkCallDialog(nickname, account);
                }
            }
        });

        tv_Phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // A landline call dials the phone number, not the VoIP account.
                callVoIPAction(context, ECVoIPCallManager.CallType.DIRECT, nickname, phone, false);
            }
        });
        dialog.show();
    }

    /**
     * Asks the user to confirm a network call while no network is available. Cancel only closes
     * the dialog; confirm places the VOICE call with the same name and account.
     */
    private void showNoNetworkCallDialog(final String nickname, final String account) {
        final Dialog dialog = new Dialog(context, R.style.OrderDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.phone_dialog_02, null);
        dialog.setContentView(view);

        TextView tv_NO = (TextView) view.findViewById(R.id.tv_NO);
        TextView tv_Sure = (TextView) view.findViewById(R.id.tv_Sure);

        tv_NO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_Sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callVoIPAction(context, ECVoIPCallManager.CallType.VOICE, nickname, account, false);
            }
        });
        dialog.show();
    }

    /**
     * 呼叫实现的方法其实就是在这个方法中的
     * @param isVideoCallback 是否是视频回拨
     */
    public static void callVoIPAction(Context ctx, ECVoIPCallManager.CallType callType, String nickname, String contact, boolean isVideoCallback) {
        // 普通DL拨打界面
        Intent intent = new Intent(ctx, VoIPCallActivity.class);
        // Only VIDEO switches to VideoActivity. VOICE and DIRECT keep VoIPCallActivity as the
        // screen.
        if (callType == ECVoIPCallManager.CallType.VIDEO) {
            intent = new Intent(ctx, VideoActivity.class);
            // 视频呼叫
            VoIPCallHelper.isVideoCall = true;
        } else {
            // 其他类型默认情况按照语音呼叫处理
            VoIPCallHelper.isVideoCall = false;
        }
        // The name and number extras identify who is called. The call type extra tells the screen
        // whether to make a VoIP or a DIRECT call, and the outgoing flag marks the call as placed
        // from here.
        intent.putExtra("com.braredex.smartlockservant.VoIP_CALL_NAME", nickname);
        intent.putExtra("com.braredex.smartlockservant.VoIP_CALL_NUMBER", contact);
        intent.putExtra("com.ccp.phone.call_type", callType);
        intent.putExtra("com.braredex.smartlockservant.VoIP_OUTGOING_CALL", true);
        if (isVideoCallback) {
            // 如果是视频回拨需要特殊标记
            intent.putExtra("com.braredex.smartlockservant.intent.ACTION_VIDEO_CALLBACK", true);
        }
        // Starts the chosen call screen from ctx, after the static isVideoCall flag has already
        // been set above.
        ctx.startActivity(intent);
    }



}
