/*
 * Binds a list of Room objects to list cells and lets an on-duty attendant switch a room's power
 * on or off, or open its door with a password. Each cell's buttons call getPower or
 * showOpenDoorDialog. A successful getPower updates the tapped Room's power fields in place and
 * redraws. openDoor, once it gets a response, calls refreshRoomState, which reloads the whole list
 * from the server through clear and addAll. The door dialog and its status text live in adapter
 * fields, and a Handler message dismisses that dialog, if still showing, three seconds after a
 * successful unlock.
 */
package com.braredex.smartlockservant.ui.activity.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
import com.braredex.smartlockservant.model.Room;
import com.braredex.smartlockservant.ui.activity.boss.entity.Unlockentity;
import com.braredex.smartlockservant.widget.dialog.ProgressDialog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The list passed to the constructor is stored as given, so clear and addAll also change the
 * caller's list object.
 */
public class RoomAdapter extends BaseAdapter {

    Context mContext;
    List<Room> mRoomList;

    public RoomAdapter(Context mContext, List<Room> mRoomList) {
        this.mContext = mContext;
        this.mRoomList = mRoomList;
    }

    /**
     * Empties the backing list and redraws. refreshRoomState pairs this with addAll to replace the
     * rows.
     */
    public void clear(){
        this.mRoomList.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to the current rows instead of replacing them. A null argument makes List.addAll
     * throw NullPointerException.
     */
    public void addAll(List<Room> roomList){
        this.mRoomList.addAll(roomList);
        notifyDataSetChanged();
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public List<Room> getmRoomList() {
        return mRoomList;
    }

    /**
     * Swaps the list without calling notifyDataSetChanged, so the view keeps showing the old rows
     * until the next redraw.
     */
    public void setmRoomList(List<Room> mRoomList) {
        this.mRoomList = mRoomList;
    }

    @Override
    public int getCount() {
        return this.mRoomList.size();
    }

    @Override
    public Object getItem(int i) {
        return this.mRoomList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids are not stable across clear and addAll.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        //自定义的cell
        ListCell lc;

        // A cell is inflated only when there is no recycled view. The ListCell holder is kept in
        // the view's tag, so findViewById runs once per inflated cell.
        if (convertView == null) {

            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.fragment_main_room_cell, null);
            // The arguments must follow the ListCell constructor order: name, state sign, task
            // sign, state text, lock, power on, power off, light.
            lc = new ListCell((TextView) convertView.findViewById(R.id.tvRoomName),(ImageView) convertView.findViewById(R.id.ivStateSign), (ImageView) convertView.findViewById(R.id.ivTaskSign),(TextView) convertView.findViewById(R.id.tvState),(ImageView)convertView.findViewById(R.id.tvLock),(ImageView)convertView.findViewById(R.id.tvMakePower) ,(ImageView)convertView.findViewById(R.id.tvClosePower),(ImageView)convertView.findViewById(R.id.ivLightState));
            convertView.setTag(lc);
        } else {
            lc = (ListCell) convertView.getTag();
        }
        // room is final so the listeners below can capture it. Each getView call sets new
        // listeners, which replace those left on a recycled cell by its previous row.
        final Room room = this.mRoomList.get(position);
        lc.getTvRoomName().setText(room.getRoom_no() + this.mContext.getString(R.string.room));
        // A task_flag of "0" hides the task sign and any other value shows it. A null task_flag
        // throws here.
        if (room.getTask_flag().equals("0")) {
            lc.getIvTaskSign().setVisibility(View.GONE);
        } else {
            lc.getIvTaskSign().setVisibility(View.VISIBLE);
        }
        // Only a poweron of "1" shows the yellow bubble. Null or any other value shows the black
        // one.
        if (room.getPoweron() != null && room.getPoweron().equals("1") ) {
            lc.getIvLightState().setImageResource(R.drawable.pic_bubble_yellow);
        }else{
            lc.getIvLightState().setImageResource(R.drawable.pic_bubble_black);
        }
        lc.getTvMakePower().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Actions are allowed only when the stored "is_on_duty" property equals "1".
                // Otherwise a toast is shown and no request is sent.
                if (AppContext.getProperty("is_on_duty").equals("1")) {
                    // State "1" asks for power on and "2" asks for power off. getPower is set
                    // locally before the response arrives, and the success callback sets it again
                    // from the returned code.
                    getPower(room, "1");
                    room.setGetPower(1);
                }else{
                    Toast.makeText(mContext,R.string.can_not_do_it_without_on_duty,Toast.LENGTH_SHORT).show();
                }
            }
        });
        //O不取电
        lc.getTvClosePower().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppContext.getProperty("is_on_duty").equals("1")) {
                    getPower(room, "2");
                    room.setGetPower(0);
                }else{
                    Toast.makeText(mContext,R.string.can_not_do_it_without_on_duty,Toast.LENGTH_SHORT).show();
                }
            }
        });
        //开关门
        lc.getIvLock().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppContext.getProperty("is_on_duty").equals("1")) {
                    // The door dialog opens only when the room's openDoor value is 0. Any other
                    // value makes the tap do nothing.
                    if(room.getOpenDoor()==0){
                        showOpenDoorDialog(room.getRoom_id());
                    }
                }else{
                    Toast.makeText(mContext,R.string.can_not_do_it_without_on_duty,Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Only statuses 1 and 3 to 7 have a case. Any other status leaves the label empty.
        switch (room.getStatus()) {
            case "1":
                lc.getTvState().setText("空房");
                break;
            case "3":
                lc.getTvState().setText("入住");
                break;
            case "4":
                lc.getTvState().setText("待检查");
                break;
            case "5":
                lc.getTvState().setText("待清洁");
                break;
            case "6":
                lc.getTvState().setText("待主管检查");
                break;
            case "7":
                lc.getTvState().setText("免打扰");
                break;
            default:
                lc.getTvState().setText("");
                break;
        }

        return convertView;
    }

    /**
     * Holds the power response payload. Its code selects both the toast and whether the Room is
     * updated.
     */
    public static class PowerEntity {
        private String code;
        private String msg;
        private String return_value;

        public PowerEntity(String code, String msg, String return_value) {
            this.code = code;
            this.msg = msg;
            this.return_value = return_value;
        }

        public PowerEntity() {
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getReturn_value() {
            return return_value;
        }

        public void setReturn_value(String return_value) {
            this.return_value = return_value;
        }
    }

    /**
     * Sends the power request for this room. The progress dialog shown in onStart is closed in
     * both onSuccess and onFailure.
     */
    void getPower(final Room room, String state) {
        HttpClient.instance().getPower(room.getRoom_id(),state, new HttpCallBack() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                // If getData yields null, or the code is null, the exception is thrown inside the
                // try below and the generic failure toast at the catch is shown.
                PowerEntity data = responseBean.getData(PowerEntity.class);
                ProgressDialog.disMiss();
                try {
                // Codes "-1", "-2", "-3" and any unknown code only show the server message. Code
                // "1" marks the room powered (getPower 1, poweron "1") and "2" marks it unpowered.
                // For example, tapping power-on and getting code "1" redraws the cell with the
                // yellow bubble. Code "3" shows a fixed message and changes nothing.
                if (data.getCode().equals("-1")) {
                    BaseApplication.toast(data.getMsg());
                } else if (data.getCode().equals("-2")) {
                    BaseApplication.toast(data.getMsg());
                } else if (data.getCode().equals("-3")) {
                    BaseApplication.toast(data.getMsg());
                } else if (data.getCode().equals("1")) {
                    BaseApplication.toast(data.getMsg());

                    room.setGetPower(1);
                    room.setPoweron("1");
                    notifyDataSetChanged();
                } else if (data.getCode().equals("2")) {
                    BaseApplication.toast(data.getMsg());

                    room.setGetPower(0);
                    room.setPoweron("0");
                    notifyDataSetChanged();
                } else if (data.getCode().equals("3")) {
                    BaseApplication.toast("未配置取电设备");
                } else {
                    BaseApplication.toast(data.getMsg());
                }
                }catch (Exception e){
                    BaseApplication.toast("操作失败，请稍候再试！");

                }
            }

            @Override
            public void onStart() {
                ProgressDialog.show(mContext, R.string.on_loading);
                super.onStart();
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                ProgressDialog.disMiss();
                BaseApplication.toast("操作失败，请检查网络后重试！");
            }

        });

    }
    /**
     * Reloads the rooms assigned to this attendant and replaces the rows in the same list object.
     * The progress dialog is closed in onSuccess, onFailure and onFinish, so it closes whichever
     * path runs.
     */
    void refreshRoomState(){
        HttpClient.instance().getAttendantChargeRoom(new HttpCallBack() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                ProgressDialog.disMiss();
                List<Room> rooms = responseBean.getListDataWithGson(Room.class);
                clear();
                addAll(rooms);
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                ProgressDialog.disMiss();
                Toast.makeText(mContext, R.string.load_fail, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStart() {
                super.onStart();
                ProgressDialog.show(mContext,"正在刷新房间状态...");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialog.disMiss();
            }
        });

    }

    //    创建一个类
  class ListCell{

        /**
         * References looked up once per inflated cell and reused each time the cell is rebound.
         */
        TextView tvRoomName;
        TextView tvState;
        ImageView ivStateSign;
        ImageView ivTaskSign;
        ImageView ivLock;
        ImageView tvMakePower;
        ImageView tvClosePower;
        ImageView ivLightState;

        public ImageView getIvLock() {
            return ivLock;
        }

        public void setIvLock(ImageView ivLock) {
            this.ivLock = ivLock;
        }

        public ImageView getTvMakePower() {
            return tvMakePower;
        }

        public void setTvMakePower(ImageView tvMakePower) {
            this.tvMakePower = tvMakePower;
        }

        public ImageView getTvClosePower() {
            return tvClosePower;
        }

        public void setTvClosePower(ImageView tvClosePower) {
            this.tvClosePower = tvClosePower;
        }

        //使用构造方法
      public ListCell(TextView tvRoomName, ImageView ivStateSign, ImageView ivTaskSign,TextView tvState,ImageView ivLock,ImageView tvMakePower,ImageView tvClosePower,ImageView ivLightState) {
          this.tvRoomName = tvRoomName;
          this.ivStateSign = ivStateSign;
          this.ivTaskSign = ivTaskSign;
          this.tvState=tvState;
          this.ivLock=ivLock;
          this.tvMakePower=tvMakePower;
          this.tvClosePower=tvClosePower;
          this.ivLightState=ivLightState;
      }
      public ImageView getIvLightState() {
          return ivLightState;
      }

      public void setIvLightState(ImageView ivLightState) {
          this.ivLightState = ivLightState;
      }

      public TextView getTvRoomName() {
          return tvRoomName;
      }

      public void setTvRoomName(TextView tvRoomName) {
          this.tvRoomName = tvRoomName;
      }

      public TextView getTvState() {
          return tvState;
      }

      public void setTvState(TextView tvState) {
          this.tvState = tvState;
      }

      public ImageView getIvStateSign() {
          return ivStateSign;
      }

      public void setIvStateSign(ImageView ivStateSign) {
          this.ivStateSign = ivStateSign;
      }

      public ImageView getIvTaskSign() {
          return ivTaskSign;
      }

      public void setIvTaskSign(ImageView ivTaskSign) {
          this.ivTaskSign = ivTaskSign;
      }


}
    /**
     * One dialog reference is shared by showOpenDoorDialog, the Handler and openDoor. Each new
     * dialog replaces the previous reference.
     */
    Dialog dialog_open;
    /**
     * Status text of the current door dialog. openDoor changes it after a successful unlock.
     */
    TextView tv_OpenDoor_In;
    /**
     * The no-argument Handler uses the Looper of the thread that constructs the adapter. Message 0
     * dismisses the current door dialog if it is still showing.
     */
    private Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if(dialog_open.isShowing()){
                        dialog_open.dismiss();
                    }
                    break;
            }
        }
    };
    /**
     * Builds and shows the password dialog for one room. Confirming sends the typed password to
     * openDoor, and cancel only closes the dialog.
     */
    private void showOpenDoorDialog(final String room_id) {
        dialog_open = new Dialog(mContext, R.style.OrderDialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_opendoor01, null);
        dialog_open.setContentView(view);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        final EditText ed_pdw = (EditText) view.findViewById(R.id.ed_pdw);
        final View dialog_Line = view.findViewById(R.id.dialog_Line);
        final View tvSure = view.findViewById(R.id.tvSure);
        final LinearLayout lin_Open_Before = (LinearLayout) view.findViewById(R.id.lin_Open_Before);
        final LinearLayout lin_Open_In = (LinearLayout) view.findViewById(R.id.lin_Open_In);
        tv_OpenDoor_In = (TextView) view.findViewById(R.id.tv_OpenDoor_In);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The password is read at tap time and sent with no length check. The dialog is
                // closed right after the request starts.
                openDoor(room_id,ed_pdw.getText().toString(),tv_OpenDoor_In);
                dialog_open.dismiss();
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_open.dismiss();
            }
        });
        ed_pdw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() == 4) {
                }
            }
        });
        // 自动弹出键盘
        ed_pdw.setFocusableInTouchMode(true);
        // The field takes focus before the dialog is shown, so the delayed keyboard request below
        // targets it.
        ed_pdw.setFocusable(true);
        ed_pdw.requestFocus();

        // The keyboard request runs once on the Timer's background thread 300 ms after show(),
        // then cancels the timer.
        final Timer timer = new Timer();
        dialog_open.show();// 显示对话框
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) ed_pdw.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(ed_pdw, 0);
                timer.cancel();

            }
        }, 300);
    }
    /**
     * Sends the unlock request. This callback overrides no onFailure, so failures get only the
     * base HttpCallBack behaviour.
     */
    private void openDoor(String roomid,String password,final TextView tv_OpenDoor_In) {
        HttpClient.instance().service_Unlock(roomid, password, new HttpCallBack() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                Log.e("TAG", "-------------"+responseBean.toString());

                Unlockentity data = responseBean.getData(Unlockentity.class);
                // Code "1" means the door opened, and return_value then picks the toast: "-1",
                // "0", or any other value for power success. Any other code closes the dialog and
                // shows the server message.
                if (data.getCode().equals("1")) {
                    if ("-1".equals(data.getReturn_value())) {
                        BaseApplication.toast("门已开，取电设备缺失");
                    } else if ("0".equals(data.getReturn_value())) {
                        BaseApplication.toast("门已开，硬件取电失败");
                    } else {
                        BaseApplication.toast("门已开并取电成功");
                    }
                    tv_OpenDoor_In.setText(R.string.dialog_service_opendoor_In);

                    // A background thread waits 3000 ms and then posts message 0, so the dismissal
                    // itself runs on the Handler's thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(3000);
                                handle.sendEmptyMessage(0);

                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();

                } else {
                    if(dialog_open.isShowing()){
                        dialog_open.dismiss();
                    }
                    AppContext.toast(data.getMsg());
                }
                // Runs after either branch and replaces all rows with the server's current room
                // states.
                refreshRoomState();

            }
        });
    }
}
