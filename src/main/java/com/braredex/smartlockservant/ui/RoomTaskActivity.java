/*
 * Shows one room's task queue and lets staff act on the room. Room id and number come from the
 * intent extras, and the room id drives every server call. initData fetches the room's task list,
 * writes status and customer names into a list header, and refills the shared list that the
 * adapter displays. Tapping a row opens its detail, and the adapter's callback marks a task done
 * and then reloads. Two buttons reach the door hardware: one toggles power by its current label,
 * and one sends a password typed in a dialog that a handler closes three seconds after a
 * successful unlock.
 */
package com.braredex.smartlockservant.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.braredex.smartlockservant.AppContext;
import com.braredex.smartlockservant.Config;
import com.braredex.smartlockservant.R;
import com.braredex.smartlockservant.api.base.HttpCallBack;
import com.braredex.smartlockservant.api.base.HttpClient;
import com.braredex.smartlockservant.api.base.ResponseBean;
import com.braredex.smartlockservant.base.BaseApplication;
import com.braredex.smartlockservant.model.entity.RoomTaskEntity;
import com.braredex.smartlockservant.myinterface.ListItemClickHelp;
import com.braredex.smartlockservant.ui.activity.adapter.RoomTaskAdapter;
import com.braredex.smartlockservant.ui.activity.base.BaseActivity;
import com.braredex.smartlockservant.ui.activity.boss.entity.Unlockentity;
import com.braredex.smartlockservant.widget.dialog.ProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房间任务队列
 */
public class RoomTaskActivity extends BaseActivity implements ListItemClickHelp, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
    private String room_Id;
    private String room_No;
    private TextView tv_Title;
    private TextView tv_Name;
    private LinearLayout lin_Person;
    private ListView lv_Task;
    private RoomTaskAdapter adapter;
    private List<RoomTaskEntity> list = new ArrayList<>();
    private TextView tv_state;
    private PullToRefreshListView pullToRefreshListView;
    private Dialog dialog_open;
    private TextView tvCutOff;
    private TextView tv_OpenDoor;
    private TextView tv_OpenDoor_In;
    private SharedPreferences share;
    private int n = 0;
    /**
     * Message 0 comes from the background thread in openDoor after its 3-second sleep, and this
     * handler closes the open-door dialog on the thread that created it. The isShowing check
     * matters because the password watcher or the confirm button has often closed the dialog
     * already.
     */
    private Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (dialog_open.isShowing())
                        dialog_open.dismiss();
                break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_room_task;
    }

    @Override
    protected boolean hasToolBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // The starting intent must carry extras: room_Id keys every request here, and room_No
        // becomes the title and is passed on to the task detail screen.
        room_Id = bundle.getString(Config.ROOM_ID);
        room_No = bundle.getString("room_no");
        onBack();
        // initView must run before setOnClickListenter, because the listeners are attached to
        // views and the adapter that initView looks up and creates.
        initView();
        initData();
        setOnClickListenter();
        share = getSharedPreferences("opendoor_pwd", MODE_PRIVATE);
    }

    @Override
    protected void onDestroy() {
        // The adapter is created in initView, so it exists here once onCreate has finished.
        adapter.stop();
        super.onDestroy();
    }

    private void onBack() {
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        tvCutOff = (TextView) findViewById(R.id.tvCutOff);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText(room_No);
        tv_OpenDoor = (TextView) findViewById(R.id.tv_OpenDoor);
        // This reference is replaced in getTaskHeadView with the copy inside the list header, so
        // the header's view is the one kept.
        lin_Person = (LinearLayout) findViewById(R.id.lin_Person);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_Task);
        lv_Task = pullToRefreshListView.getRefreshableView();
        adapter = new RoomTaskAdapter(list, getApplicationContext(), this);
        // The header takes position 0 of the ListView, so a row's position is one more than its
        // index in list. onItemClick works around this by using the row id.
        lv_Task.addHeaderView(getTaskHeadView());
        lv_Task.setAdapter(adapter);
    }

    private void setOnClickListenter() {
        tvCutOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label shows the next action: the turn-on text sends operation "1", and any
                // other text sends "2". getPower then sets the label from the reply, so it keeps
                // alternating.
                if (tvCutOff.getText().equals(getString(R.string.ele_turn_on))) {
                    // 取电
                    getPower(room_Id, "1");
                } else {
                    getPower(room_Id, "2");
                }
            }
        });
        // BOTH turns on two gestures: pull-down reloads the whole list, and pull-up only ends the
        // refresh.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(this);
        lv_Task.setOnItemClickListener(this);
        tv_OpenDoor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The door dialog opens only when the stored is_on_duty property is "1". Any other
                // value gives a refusal toast.
                if (AppContext.getProperty("is_on_duty").equals("1") ) {
                    showOpenDoorDialog(room_Id);
                } else {
                    BaseApplication.toast("您 还未上班，不能开门");
                }
            }
        });
    }

    /**
     * Sends the power request. Reply code "1" switches the label to turn-off and "2" switches it
     * to turn-on. Code "3" shows a fixed message that no power device is set up. Codes -1, -2, -3
     * and any other code only toast the server's message.
     */
    void getPower(String room_id, String operation) {
        HttpClient.instance().getPower(room_id, operation, new HttpCallBack() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                PowerEntity data = responseBean.getData(PowerEntity.class);
                // The spinner is closed before the branches, so every outcome of the try closes
                // it. An exception inside, such as a missing code, gives the generic failure toast
                // instead.
                ProgressDialog.disMiss();
                try {
                    if (data.getCode().equals("-1")) {
                        BaseApplication.toast(data.getMsg());
                    } else if (data.getCode().equals("-2")) {
                        BaseApplication.toast(data.getMsg());
                    } else if (data.getCode().equals("-3")) {
                        BaseApplication.toast(data.getMsg());
                    } else if (data.getCode().equals("1")) {
                        BaseApplication.toast(data.getMsg());
                        tvCutOff.setText(getString(R.string.ele_turn_off));

                    } else if (data.getCode().equals("2")) {
                        BaseApplication.toast(data.getMsg());
                        tvCutOff.setText(getString(R.string.ele_turn_on));
                    } else if (data.getCode().equals("3")) {
                        BaseApplication.toast("未配置取电设备");
                    } else {
                        BaseApplication.toast(data.getMsg());
                    }
                } catch (Exception e) {
                    toastFail("操作失败，请稍候再试！");
                }
            }

            @Override
            public void onStart() {
                // The spinner shown here before the request is closed in both onSuccess and
                // onFailure.
                ProgressDialog.show(mContext, R.string.on_loading);
                super.onStart();
            }

            @Override
            public void onFailure(String error, String message) {
                super.onFailure(error, message);
                ProgressDialog.disMiss();
                toastFail("操作失败，请检查网络后重试！");
            }
        });
    }

    /**
     * Holds the fields of the power reply that getPower reads through getData. Only code and msg
     * are used here.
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

    private View getTaskHeadView() {
        // Inflates the layout with no parent. tv_state and tv_Name are taken from this header, so
        // initData writes into the header row of the list.
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.room_task_headview, null);
        lin_Person = (LinearLayout) view.findViewById(R.id.lin_Person);
        lin_Person.setVisibility(View.VISIBLE);
        tv_state = (TextView) view.findViewById(R.id.tv_state);
        tv_Name = (TextView) view.findViewById(R.id.tv_Name);
        return view;
    }

    private void initData() {
        HttpClient.instance().get_room_task_list(room_Id, new HttpCallBack() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                AppContext.toLog(responseBean.toString());
                try {
                    // Parses the raw response text again and takes its "result" object. The
                    // getString calls whose values are dropped still throw JSONException when
                    // room_no or ID is missing, and that sends the reply to the catch fallback.
                    JSONObject result_object = new JSONObject(responseBean.toString()).getJSONObject("result");
                    result_object.getString("room_no");
                    String status = result_object.getString("status");
                    String name = result_object.getString("customer_list");
                    result_object.getString("ID");
                    tv_Name.setText(name);
                    // Status "1" to "6" each map to their own string. Any other value leaves the
                    // previous status text unchanged.
                    if (status.equals("1"))
                        tv_state.setText(R.string.room_task_status01);
                    else if (status.equals("2"))
                        tv_state.setText(R.string.room_task_status02);
                    else if (status.equals("3"))
                        tv_state.setText(R.string.room_task_status03);
                    else if (status.equals("4"))
                        tv_state.setText(R.string.room_task_status04);
                    else if (status.equals("5"))
                        tv_state.setText(R.string.room_task_status05);
                    else if (status.equals("6"))
                        tv_state.setText(R.string.room_task_status06);

                    // The list is cleared before the refill, so a reload never shows duplicate
                    // rows. When items is the literal "[]", the list stays empty and the notify
                    // below shows no rows.
                    list.clear();
                    if (!result_object.getString("items").equals("[]")) {
                        JSONArray items = result_object.getJSONArray("items");
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject object = items.getJSONObject(i);
                            RoomTaskEntity entity = new RoomTaskEntity();
                            // Each entity reads its own fields from its JSON object. The order of
                            // rows follows the server array.
                            entity.parseFromJson(object);
                            list.add(entity);
                        }
                        pullToRefreshListView.onRefreshComplete();
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse error the header falls back to the first status and the
                    // empty-room text, and the list keeps whatever was added before the error.
                    tv_state.setText(R.string.room_task_status01);
                    tv_Name.setText(R.string.RoomTASK_Empty);

                }
                // Runs on every successful reply, including the parse-error path, so the
                // pull-to-refresh spinner always stops.
                pullToRefreshListView.onRefreshComplete();

            }
        });
    }

    @Override
    public void onClick(View item, View widget, int position, int which) {
        // The position comes from the adapter's click callback and is used directly as an index
        // into list, with no header offset.
        setTaskDone(list.get(position).getTask_id());
    }

    private void setTaskDone(String task_id) {
        HttpClient.instance().set_attendant_task_done(task_id, new HttpCallBack() {
            @Override
            public void onStart() {
                super.onStart();
                ProgressDialog.show(RoomTaskActivity.this, "正在提交任务...");
            }

            @Override
            public void onFailure(String error, String message) {
                super.onFailure(error, message);
                ProgressDialog.disMiss();
                AppContext.toast("任务提交失败");
            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                AppContext.toLog("wancheng" + responseBean.toString());
                ProgressDialog.disMiss();
                try {
                    // Reads "result" as a boolean. When it is true, initData reloads the queue so
                    // the finished task shows its new state. When it is false, a failure toast is
                    // shown. A malformed reply is only logged.
                    boolean result = new JSONObject(responseBean.toString()).getBoolean("result");
                    if (result) {
                        BaseApplication.toast("该任务已完成");
                        initData();
                    } else {
                        BaseApplication.toast(R.string.OK_TASK_FAILURE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down runs the same full reload as the first load.
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // No paging is done. A pull-up shows a toast and ends the refresh at once.
        BaseApplication.toast("加载数据");
        pullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list header reports id -1 and is skipped. For task rows the id is used as the index
        // into list, so the adapter's item ids must equal list indices.
        if (id != -1) {
            Intent intent = new Intent(getApplicationContext(), TaskInfoActivity.class);
            intent.putExtra("key_task_id", list.get((int) id).getTask_id());
            intent.putExtra(Config.TASK_TIME, list.get((int) id).getCreate_time());
            intent.putExtra(Config.TASK_STATUS, list.get((int) id).getTask_state());
            intent.putExtra("room_no", room_No);
            startActivity(intent);
        }
    }

    //房间页面开门对话框
    private void showOpenDoorDialog(String room_id) {
        // A new dialog is built on every open and stored in dialog_open, the field that the
        // handler, openDoor and the failure dialog close.
        dialog_open = new Dialog(this, R.style.OrderDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_opendoor01, null);
        dialog_open.setContentView(view);
        TextView view1 = (TextView) view.findViewById(R.id.tv_title);
        final EditText ed_pdw = (EditText) view.findViewById(R.id.ed_pdw);
        final View tvSure = view.findViewById(R.id.tvSure);
        View lin_SureOrNo = view.findViewById(R.id.lin_SureOrNo);
        LinearLayout lin_Open_Before = (LinearLayout) view.findViewById(R.id.lin_Open_Before);
        LinearLayout lin_Open_In = (LinearLayout) view.findViewById(R.id.lin_Open_In);
        tv_OpenDoor_In = (TextView) view.findViewById(R.id.tv_OpenDoor_In);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button sends whatever has been typed, of any length, and then closes
                // the dialog.
                openDoor(room_id, ed_pdw.getText().toString(), tv_OpenDoor_In);
                dialog_open.dismiss();
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_open.dismiss();
            }
        });

        // Four characters trigger the unlock. If you type 1, 2, 3, 4 one at a time, after and
        // count are each 1, so only afterTextChanged acts: at length 4 it closes the dialog and
        // sends "1234". Pasting four characters into the empty box also triggers the two earlier
        // callbacks, and they only close the dialog.
        ed_pdw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                if (after == 4) {
                    dialog_open.dismiss();
                }

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count == 4) {
                    dialog_open.dismiss();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() == 4) {
                    dialog_open.dismiss();
                    openDoor(room_id, editable.toString(), tv_OpenDoor_In);
                }
            }
        });

        ed_pdw.setFocusableInTouchMode(true);
        ed_pdw.setFocusable(true);
        ed_pdw.requestFocus();
        // The keyboard request waits 300 ms after show() so that it targets the dialog now on
        // screen. The timer runs its single task and then cancels itself.
        final Timer timer = new Timer();
        dialog_open.show();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) ed_pdw.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(ed_pdw, 0);
                timer.cancel();
            }
        }, 300);


    }

    private void openDoor(String roomid, String password, final TextView tv_OpenDoor_In) {
        HttpClient.instance().service_Unlock(roomid, password, new HttpCallBack() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                Log.e("TAG", "-------------" + responseBean.toString());
                Unlockentity data = responseBean.getData(Unlockentity.class);
                // Code "1" means the door opened. return_value "-1" means no power device and "0"
                // means powering failed. Any other value is reported as opened and powered.
                if (data.getCode().equals("1")) {
                    //开门成功
                    if ("-1".equals(data.getReturn_value()))
                        BaseApplication.toast("门已开，取电设备缺失");
                    else if ("0".equals(data.getReturn_value()))
                        BaseApplication.toast("门已开，硬件取电失败");
                    else
                        BaseApplication.toast("门已开并取电成功");
                    // After an unlock the power toggle is shown. The dialog text is changed to the
                    // in-room message, and the sleeping thread asks the handler to close the
                    // dialog three seconds later.
                    tvCutOff.setVisibility(View.VISIBLE);
                    tv_OpenDoor_In.setText(R.string.dialog_service_opendoor_In);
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
                    //开门失败
                    if (dialog_open.isShowing())
                        dialog_open.dismiss();

                    AppContext.toast(data.getMsg());
                }
            }
        });
    }

    /**
     * Each button closes this dialog. Retry closes the current password dialog before opening a
     * new one for the same room. Contact and cancel also close dialog_open. A dial intent with no
     * number opens the dialer empty.
     */
    private void showOpenDoorFailureDialog(String phone) {
        final Dialog dialog = new Dialog(this, R.style.OrderDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialogopendoor_failure, null);
        dialog.setContentView(view);
        TextView tv_agin = (TextView) view.findViewById(R.id.tv_agin);
        TextView tv_Contact = (TextView) view.findViewById(R.id.tv_Contact);
        tv_agin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_open.dismiss();
                showOpenDoorDialog(room_Id);
                dialog.dismiss();
            }
        });
        tv_Contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.toast("联系前台妹妹。。");
                Intent intent = new Intent();
                intent.setAction("android.intent.action.DIAL");
                startActivity(intent);
                dialog.dismiss();
                dialog_open.dismiss();
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog_open.dismiss();
            }
        });
        dialog.show();
    }
}
