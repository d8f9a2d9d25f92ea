/*
 * Renders each room task as a row with buttons to confirm the task, ask for the door to be opened,
 * and call the assigned waiter. getView binds data through a ViewHolder and sets all three click
 * listeners again on every call, each capturing the row position. Confirming posts to the server
 * and removes the entry from the shared list on a true result. Opening the door disables the
 * button until the request ends. Calling first asks the VoIP SDK whether the account is online,
 * then shows a dialog choosing a network call or a direct phone call, and both choices start a
 * call screen through callVoIPAction.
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
import com.braredex.smartlockservant.R;
import com.braredex.smartlockservant.api.base.HttpCallBack;
import com.braredex.smartlockservant.api.base.HttpClient;
import com.braredex.smartlockservant.api.base.ResponseBean;
import com.braredex.smartlockservant.helper.MyNetworkHelper;
import com.braredex.smartlockservant.ui.activity.boss.entity.CotrollEntity;
import com.braredex.smartlockservant.ui.activity.boss.entity.OpenDoorEntity;
import com.braredex.smartlockservant.voip.ui.voip.VideoActivity;
import com.braredex.smartlockservant.voip.ui.voip.VoIPCallActivity;
import com.braredex.smartlockservant.voip.ui.voip.VoIPCallHelper;
import com.braredex.smartlockservant.widget.dialog.ProgressDialog;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECUserState;
import com.yuntongxun.ecsdk.ECVoIPCallManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务适配器
 */

public class ControllerAdapter extends BaseAdapter {
    /**
     * The constructor stores the caller's list reference, so removals in goSure change the
     * caller's list as well.
     */
    private List<CotrollEntity> list;
    private Context context;

    public ControllerAdapter(List<CotrollEntity> list, Context context) {
        this.list = list;
        this.context = context;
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
        // The position is used as the id, so ids shift whenever goSure removes an entry.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mholder;
        // Rows are recycled: a view is inflated only when none is given, and its holder is stored
        // as the tag so later binds skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.controlltask_item, parent, false);
            mholder = new ViewHolder(convertView);
            convertView.setTag(mholder);
        } else {
            mholder = (ViewHolder) convertView.getTag();
        }
        mholder.tvRoom.setText(list.get(position).getRoom_no());
        // A name equal to the text "null" hides both the assignee line and the call button, so
        // such a row offers no way to start a call.
        if(list.get(position).getName().equals("null")){
            mholder.tvToWho.setVisibility(View.INVISIBLE);
            mholder.tvCall.setVisibility(View.INVISIBLE);
        }else {
            mholder.tvToWho.setText(context.getString(R.string.WhoWaiter) + list.get(position).getName());
            mholder.tvToWho.setVisibility(View.VISIBLE);
            mholder.tvCall.setVisibility(View.VISIBLE);
        }
        // Listeners are set on every bind because a recycled view may still carry listeners for
        // another position; the captured position picks the entry when the button is clicked.
        mholder.tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goSure(position,list.get(position).getRoom_id());
            }
        });
        mholder.tvOpenDoor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled until openDoor's failure or success callback turns it
                // back on, which stops repeated taps while a request is in flight.
                v.setClickable(false);
                openDoor(list.get(position).getRoom_id(),v);
            }
        });
        mholder.tvCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null account and the literal text "null" both count as missing; in that case
                // the dialog opens at once with the landline prompt and no SDK lookup is made.
                if(list.get(position).getVoip_account()!=null&&!list.get(position).getVoip_account().equals("null")){
                    String [] accounts={list.get(position).getVoip_account()};
                    // The state lookup is asynchronous, so the dialog is built inside the
                    // listener; only the first returned state is read, since one account was asked
                    // for.
                    ECDevice.getUsersState(accounts, new ECDevice.OnGetUsersStateListener() {
                        @Override
                        public void onGetUsersState(ECError ecError, ECUserState... ecUserStates) {
                            // A null state array is handled the same way as a missing account.
                            if(ecUserStates==null){
                                AppContext.toast("对方账户错误，无法连接");
                                showCallChoiceDialog("对方账户缺失，请使用落地电话",list.get(position).getName(),list.get(position).getPhone_no(),list.get(position).getVoip_account(),true);
                            }else {
                                boolean online = false;
                                // An empty state array leaves online false, so the prompt suggests
                                // the landline.
                                if(ecUserStates.length>0){
                                    online = ecUserStates[0].isOnline();
                                }
                                // Online selects the network-call prompt and offline selects the
                                // landline prompt; the dialog offers both buttons in either case.
                                if(online){
                                    showCallChoiceDialog("对方在线，建议使用网络电话",list.get(position).getName(),list.get(position).getPhone_no(),list.get(position).getVoip_account(),false);
                                }else {
                                    showCallChoiceDialog("对方不在线，建议使用落地电话",list.get(position).getName(),list.get(position).getPhone_no(),list.get(position).getVoip_account(),true);
                                }
                            }
                        }
                    });
                }else {
                    AppContext.toast("对方账户错误，无法连接");
                    showCallChoiceDialog("对方账户缺失，请使用落地电话",list.get(position).getName(),list.get(position).getPhone_no(),list.get(position).getVoip_account(),true);
                }
            }
        });


        return convertView;
    }

    /**
     * Holds the row's five text views so a recycled row does not look them up again.
     */
    class ViewHolder {
        private TextView tvRoom, tvSure,tvToWho,tvCall,tvOpenDoor;

        ViewHolder(View view) {
            tvRoom = (TextView) view.findViewById(R.id.tvRoom);
            tvSure = (TextView) view.findViewById(R.id.tvSure);
            tvToWho = (TextView) view.findViewById(R.id.tvToWho);
            tvCall = (TextView) view.findViewById(R.id.tvCall);
            tvOpenDoor = (TextView)view.findViewById(R.id.tvOpenDoor);
        }
    }

    private void goSure(final int pos , String roomid){
        // The entry object is captured before the request, so the later removal targets this same
        // object even if the list has shifted by the time the reply arrives.
        final CotrollEntity room = list.get(pos);
        HttpClient.instance().service_finis_task(roomid, new HttpCallBack() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                Log.e("TAG", "-----房间状态更新" + responseBean.toString());
                try {
                    // The response is parsed again from its toString text, and only a result field
                    // equal to "true" removes the row. Any other value changes nothing on screen,
                    // and unparsable text or a missing result field is only logged by the catch.
                    JSONObject obj = new JSONObject(responseBean.toString());
                    String result = obj.getString("result");
                    if(result.equals("true")){
                        AppContext.toast("任务提交成功");
                        list.remove(room);
                        notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** 初始化选择拨打电话弹窗
     */
    private void showCallChoiceDialog(String text,final String nickname,final String  phone,final String  account, boolean suggestLandline){
        // Offers two ways to reach the waiter: the network button places a VOICE call to the VoIP
        // account, and the phone button places a DIRECT call to the phone number. Each button
        // dismisses the dialog before acting.
        final Dialog dialog = new Dialog(context, R.style.OrderDialog);
        final View view = LayoutInflater.from(context).inflate(R.layout.phone_choose, null);
        dialog.setContentView(view);
        TextView tv_TiItle = (TextView) view.findViewById(R.id.tv_TiItle);
        TextView tv_NetPhone = (TextView) view.findViewById(R.id.tv_NetPhone);
        TextView tv_Phone = (TextView) view.findViewById(R.id.tv_Phone);
        tv_TiItle.setText(text);
        tv_NetPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Without a network the VoIP call is not placed straight away; a second dialog
                // asks the user first.
                if(MyNetworkHelper.isNetworkAvailable()){
                    callVoIPAction(context, ECVoIPCallManager.CallType.VOICE,nickname, account,false);
                    Log.e("VOIP","------------>Nickname"+nickname+";;phone"+account);
                }else {
                    showNoNetworkCallDialog(nickname,account);
                }
            }
        });
        tv_Phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callVoIPAction(context, ECVoIPCallManager.CallType.DIRECT,nickname,phone,false);
            }
        });
        dialog.show();
    }

    /**提示弹窗
     */
    private void showNoNetworkCallDialog(final String nickname, final String account){
        // The cancel button only dismisses; the confirm button places the same VOICE call that the
        // network button would have placed.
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
                callVoIPAction(context, ECVoIPCallManager.CallType.VOICE,nickname, account,false);
            }
        });
        dialog.show();
    }

    /**
     * 语音视频通话
     */
    public static void callVoIPAction(Context ctx,
                                      ECVoIPCallManager.CallType callType, String nickname,String contactid,boolean isVideoCallback) {
        Intent callAction = new Intent(ctx, VoIPCallActivity.class);
        // Only VIDEO opens VideoActivity; VOICE and DIRECT both use VoIPCallActivity.
        // isVideoCall is set on every call, so a isVideoCallback left by an earlier video call does not
        // carry over.
        if (callType == ECVoIPCallManager.CallType.VIDEO) {
            callAction = new Intent(ctx, VideoActivity.class);
            VoIPCallHelper.isVideoCall = true;
        } else {
            VoIPCallHelper.isVideoCall = false;
        }
        // contactid holds a VoIP account for VOICE calls and a phone number for DIRECT calls, as
        // passed in by the dialogs above.
        callAction.putExtra("com.braredex.smartlockservant.VoIP_CALL_NAME", nickname);
        callAction.putExtra("com.braredex.smartlockservant.VoIP_CALL_NUMBER", contactid);
        callAction.putExtra("com.ccp.phone.call_type", callType);
        callAction.putExtra("com.braredex.smartlockservant.VoIP_OUTGOING_CALL", true);
        // The callback extra is added only when isVideoCallback is true; every call inside this class passes
        // false.
        if(isVideoCallback){
            callAction.putExtra("com.braredex.smartlockservant.intent.ACTION_VIDEO_CALLBACK", true);
        }
        ctx.startActivity(callAction);
    }


    /**
     * The progress dialog is shown in onStart and dismissed in both onFailure and onSuccess. The
     * view disabled in the click handler is re-enabled in both as well, so either outcome restores
     * the button.
     */
    private void openDoor(String room_id, final View view){
        HttpClient.instance().bossOpenDoor(room_id, new HttpCallBack() {

            @Override
            public void onStart() {
                super.onStart();
                ProgressDialog.show(context,"正在请求开门...");
            }

            @Override
            public void onFailure(String errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                view.setClickable(true);
                AppContext.toast("开门请求失败");
                ProgressDialog.disMiss();
            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                OpenDoorEntity data = responseBean.getData(OpenDoorEntity.class);
                view.setClickable(true);
                ProgressDialog.disMiss();
                // The message from the response is shown as a toast whether the code is 1 or not.
                if(data.getCode().equals("1")){
                    AppContext.toast(data.getMsg());
                }else {
                    AppContext.toast(data.getMsg());
                }
            }
        });
    }


}
