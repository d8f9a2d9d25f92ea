/*
 * Fills a list with staff rows that show each user's name and whether they are on duty, and gives
 * each row a call button and a message button. The call button checks the user's VoIP account. If
 * there is one, it asks ECDevice whether the user is online and then opens showCallChoiceDialog
 * with a title that suggests a network call or a landline call. Each choice in that dialog ends in
 * callVoIPAction, which starts the call screen. When there is no network, a network call first
 * goes through showNoNetworkCallDialog for confirmation. The message button opens ChatActivity for
 * the row's user.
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

import com.braredex.smartlockservant.Config;
import com.braredex.smartlockservant.R;
import com.braredex.smartlockservant.helper.MyNetworkHelper;
import com.braredex.smartlockservant.ui.applibs.activity.ChatActivity;
import com.braredex.smartlockservant.ui.applibs.domain.User;
import com.braredex.smartlockservant.util.LogUtil;
import com.braredex.smartlockservant.voip.ui.voip.VideoActivity;
import com.braredex.smartlockservant.voip.ui.voip.VoIPCallActivity;
import com.braredex.smartlockservant.voip.ui.voip.VoIPCallHelper;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECUserState;
import com.yuntongxun.ecsdk.ECVoIPCallManager;

import java.util.List;

public class StaffsAdapter extends BaseAdapter {

    /**
     * Holds the caller's list, not a copy, so a change to it shows up once the host refreshes the
     * view.
     */
    private List<User> list;
    private Context context;

    public StaffsAdapter(Context context, List<User> list) {
        this.context = context;
        this.list = list;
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
        // The row position serves as the item ID, so IDs move whenever the list is reordered or
        // changed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mholder;
        // A new row view is inflated only when no recycled view is given. The ViewHolder is stored
        // in the view's tag, so findViewById runs once per row view, not once per bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.staffs_item, parent, false);
            mholder = new ViewHolder(convertView);
            convertView.setTag(mholder);
        } else {
            mholder = (ViewHolder) convertView.getTag();
        }

        mholder.tv_Name.setText(list.get(position).getName());

        // Only the exact value "1" counts as on duty and gives white text. Any other value, such
        // as "0", gives the gray off-duty look. A null value throws NullPointerException here.
        if (list.get(position).getOn_duty().equals("1")) {
            mholder.tv_State.setText(R.string.Staff_ISIn);
            mholder.tv_Name.setTextColor(context.getResources().getColor(R.color.white));
            mholder.tv_State.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            mholder.tv_State.setText(R.string.Staff_NOISIn);
            mholder.tv_Name.setTextColor(context.getResources().getColor(R.color.Staff_in_gray));
            mholder.tv_State.setTextColor(context.getResources().getColor(R.color.Staff_in_gray));
        }

        // Listeners are set again on every bind because a recycled view would otherwise keep the
        // listener, and so the position, of the row it showed before.
        mholder.tv_Phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account counts as missing when it is null or when it is the four-letter text
                // "null". Either way, the user gets the missing-account dialog and no state lookup
                // happens.
                if (list.get(position).getVoip_account() != null && !list.get(position).getVoip_account().equals("null")) {
                    String[] accounts = new String[]{list.get(position).getVoip_account()};
                    // The lookup is asynchronous. The dialog opens from the callback, not from
                    // this click handler.
                    ECDevice.getUsersState(accounts, new ECDevice.OnGetUsersStateListener() {

                        @Override
                        public void onGetUsersState(ECError error, ECUserState... userStates) {
                            boolean isOnline = false;
                            // A null result is handled as a missing account, with the same dialog
                            // title as the branch below.
                            if (userStates == null) {
                                showCallChoiceDialog("对方账户缺失，请使用落地电话", list.get(position).getName(), list.get(position).getPhone(), list.get(position).getVoip_account(), true);
                            } else {
                                // An empty result leaves isOnline false, so the user gets the
                                // offline, landline-suggesting title.
                                if (userStates.length > 0) {
                                    isOnline = userStates[0].isOnline();
                                }
                                if (isOnline) {
                                    showCallChoiceDialog("对方在线，建议使用网络电话", list.get(position).getName(), list.get(position).getPhone(), list.get(position).getVoip_account(), false);
                                } else {
                                    showCallChoiceDialog("对方不在线，建议使用落地电话", list.get(position).getName(), list.get(position).getPhone(), list.get(position).getVoip_account(), true);
                                }
                            }
                        }
                    });
                } else {
                    showCallChoiceDialog("对方账户缺失，请使用落地电话", list.get(position).getName(), list.get(position).getPhone(), list.get(position).getVoip_account(), true);
                }

            }
        });

        // A chat opens only when the emid and the name are both non-empty. If either one is null,
        // this line throws NullPointerException.
        mholder.tv_Msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!list.get(position).getEmid().equals("") && !list.get(position).getName().equals("")) {
                    Intent intent = new Intent(context, ChatActivity.class);
                    intent.putExtra("userId", list.get(position).getEmid());
                    intent.putExtra(Config.NICKNAME, list.get(position).getName());
                    intent.putExtra("bosschat", "bosschat");
                    context.startActivity(intent);
                }
            }
        });
        LogUtil.log("aaaaaa==" + list.get(position).getEmid());
        return convertView;
    }

    /**
     * Caches the row's four TextViews so that getView does not look them up again on each bind.
     */
    class ViewHolder {
        private TextView tv_Name;
        private TextView tv_State;//是否在岗
        private TextView tv_Phone, tv_Msg;//打电话、发消息

        private ViewHolder(View view) {
            tv_Name = (TextView) view.findViewById(R.id.tv_Name);
            tv_State = (TextView) view.findViewById(R.id.tv_State);
            tv_Phone = (TextView) view.findViewById(R.id.tv_Phone);
            tv_Msg = (TextView) view.findViewById(R.id.tv_Msg);
        }
    }

    /**
     * 实现呼叫方法
     *
     * @param ctx 上下文对象
     * @param callType 呼叫类型
     * @param nickname 昵称
     * @param contact 号码
     * @param isVideoCallback 是否是视频回拨
     */
    public static void callVoIPAction(Context ctx,
                                      ECVoIPCallManager.CallType callType, String nickname, String contact, boolean isVideoCallback) {

        // VoIPCallActivity is the default screen. Only the VIDEO type swaps it for VideoActivity,
        // so VOICE and DIRECT calls both open VoIPCallActivity.
        Intent intent = new Intent(ctx, VoIPCallActivity.class);
        if (callType == ECVoIPCallManager.CallType.VIDEO) {
            intent = new Intent(ctx, VideoActivity.class);
            // VoIPCallHelper.isVideoCall is static and shared, and it stays set until the next
            // change. Both branches therefore set it before each call starts, so a previous video
            // call's value does not carry over.
            VoIPCallHelper.isVideoCall = true;
        } else {
            VoIPCallHelper.isVideoCall = false;
        }
        intent.putExtra("com.braredex.smartlockservant.VoIP_CALL_NAME", nickname);
        intent.putExtra("com.braredex.smartlockservant.VoIP_CALL_NUMBER", contact);
        intent.putExtra("com.ccp.phone.call_type", callType);
        intent.putExtra("com.braredex.smartlockservant.VoIP_OUTGOING_CALL", true);
        if (isVideoCallback) {
            intent.putExtra("com.braredex.smartlockservant.intent.ACTION_VIDEO_CALLBACK", true);
        }
        // Starts the call screen from ctx.
        ctx.startActivity(intent);
    }

    /**
     * The title text also controls behavior: when it equals the missing-account message, the
     * network-call button only closes the dialog.
     */
    private void showCallChoiceDialog(final String text, final String nickname, final String phone, final String account, final boolean suggestLandline) {
        final Dialog dialog = new Dialog(context, R.style.OrderDialog);
        // The layout is inflated with no parent because the dialog becomes its parent through
        // setContentView.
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
                if (!text.equals("对方账户缺失，请使用落地电话")) {
                    // When no network is available, the user is asked to confirm through the
                    // no-network dialog instead of the call starting right away.
                    if (MyNetworkHelper.isNetworkAvailable()) {
                        callVoIPAction(context, ECVoIPCallManager.CallType.VOICE, nickname, account, false);
                        Log.e("VOIP", "------------>Nickname" + nickname + ";;phone" + account);
                    } else {
                        showNoNetworkCallDialog(nickname, account);
                    }
                }
            }
        });

        tv_Phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // A landline call uses the DIRECT type and dials the phone number, not the VoIP
                // account.
                callVoIPAction(context, ECVoIPCallManager.CallType.DIRECT, nickname, phone, false);
            }
        });
        dialog.show();
    }

    /**
     * Asks the user to confirm a network call while no network is available. Cancel only closes
     * the dialog; confirm starts the VOICE call anyway with the same name and account.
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
}
