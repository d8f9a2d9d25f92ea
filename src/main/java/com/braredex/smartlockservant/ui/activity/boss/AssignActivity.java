/*
 * Shows the waiters on duty, fetched from the server, and lets the boss assign a task to one of
 * them. onCreate takes the task id from the launching intent. The waiter list is loaded once and
 * appended to a list the WaiterAdapter shares. Tapping a row, reported through
 * MyItemClickListener, opens a confirm dialog. Confirming sends the waiter's attendant id and the
 * task id to bossTaskAttendant, and a toast reports the reply.
 */
package com.braredex.smartlockservant.ui.activity.boss;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.braredex.smartlockservant.AppContext;
import com.braredex.smartlockservant.Config;
import com.braredex.smartlockservant.R;
import com.braredex.smartlockservant.api.base.HttpCallBack;
import com.braredex.smartlockservant.api.base.HttpClient;
import com.braredex.smartlockservant.api.base.ResponseBean;
import com.braredex.smartlockservant.myinterface.MyItemClickListener;
import com.braredex.smartlockservant.ui.activity.adapter.WaiterAdapter;
import com.braredex.smartlockservant.ui.activity.base.BaseActivity;
import com.braredex.smartlockservant.ui.activity.boss.entity.WaiterEntity;
import com.braredex.smartlockservant.widget.dialog.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

//指派
public class AssignActivity extends BaseActivity implements MyItemClickListener {

    private ListView lvServicer;
    /**
     * The same list object is handed to WaiterAdapter, so adding to it and then notifying the
     * adapter is what fills the ListView.
     */
    private List<WaiterEntity> list = new ArrayList<>();
    private WaiterAdapter adapter;
    private String taskId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once before the views are set up and used for every assignment made from this
        // screen. getStringExtra gives null if the intent lacks the extra.
        taskId = getIntent().getStringExtra(Config.BossToattendant_Id);
        onBack();
        // initView must run before initData, because the load callback notifies the adapter that
        // initView creates.
        initView();
        initData();
    }

    @Override
    protected boolean hasToolBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_assign;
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
        lvServicer = (ListView) findViewById(R.id.lvServicer);
        adapter = new WaiterAdapter(list, this, this);
        lvServicer.setAdapter(adapter);
    }

    private void initData() {
        HttpClient.instance().bossAttendant(new HttpCallBack() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                List<WaiterEntity> listData = responseBean.getListData(WaiterEntity.class);
                // A null or empty result leaves the list unchanged and only shows a toast saying
                // no on-duty staff were found.
                if (listData != null && listData.size() > 0) {
                    list.addAll(listData);
                    adapter.notifyDataSetChanged();
                } else {
                    AppContext.toast("暂无查询到在岗人员");
                }
            }
        });
    }

    /**
     * The adapter passes this activity as its click listener. postion indexes the shared list, and
     * the same index is read again when the user confirms.
     */
    @Override
    public void onItemClick(View view, final int postion) {
        final Dialog dialog = new Dialog(this, R.style.OrderDialog);
        View dialogview = LayoutInflater.from(this).inflate(R.layout.mydialog, null);
        dialog.setContentView(dialogview);
        TextView message = (TextView) dialogview.findViewById(R.id.tv_title);
        message.setText("指派服务员:"+list.get(postion).getName());

        dialogview.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialogview.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                taskGoToWaiter(list.get(postion).getAttendant_id(),taskId);

            }
        });
        dialog.show();
    }

    //选中指派
    private void taskGoToWaiter(String attendant_id, String task_id) {
        HttpClient.instance().bossTaskAttendant(attendant_id, task_id, new HttpCallBack() {
            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog opened here is closed again in both onFailure and onSuccess.
                ProgressDialog.show(AssignActivity.this, "正在指派任务...");
            }

            @Override
            public void onFailure(String error, String message) {
                super.onFailure(error, message);
                ProgressDialog.disMiss();
            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                ProgressDialog.disMiss();
                // The reply data is compared as the exact string "true", so any other value, such
                // as "false" or "TRUE", shows the toast asking to assign again.
                if (responseBean.getData().equals("true")) {
                    AppContext.toast("任务指派成功");
                } else {
                    AppContext.toast("任务指派失败，请重新指派");
                }
            }
        });
    }
}
