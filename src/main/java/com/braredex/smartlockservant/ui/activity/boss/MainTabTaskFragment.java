/*
 * Boss task screen with two pull-to-refresh lists, tasks and rooms to check, switched by a
 * RadioGroup. iniData fires two requests on every onResume and every pull-down. Each reply
 * replaces the contents of a list that its adapter already holds, then notifies that adapter.
 * Tapping a task opens TaskDetailsActivity with the task's fields as extras. A long press opens a
 * delete popup whose button deletes the task on the server and reloads both lists.
 */
package com.braredex.smartlockservant.ui.activity.boss;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.braredex.smartlockservant.AppContext;
import com.braredex.smartlockservant.R;
import com.braredex.smartlockservant.api.base.HttpCallBack;
import com.braredex.smartlockservant.api.base.HttpClient;
import com.braredex.smartlockservant.api.base.ResponseBean;
import com.braredex.smartlockservant.model.TaskInfo;
import com.braredex.smartlockservant.myinterface.MyItemLongClickListener;
import com.braredex.smartlockservant.popwindow.MyDeletePopupWindow;
import com.braredex.smartlockservant.ui.activity.boss.adapter.ControllerAdapter;
import com.braredex.smartlockservant.ui.activity.boss.adapter.TasksAdapter;
import com.braredex.smartlockservant.ui.activity.boss.entity.CotrollEntity;
import com.braredex.smartlockservant.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

//任务
public class MainTabTaskFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2,MyItemLongClickListener {
    private View rootView;
    private PullToRefreshListView lv_Task,lv_CheckTask;
    /**
     * Each adapter is built on this exact list instance. The lists are only cleared and refilled,
     * never reassigned, so the adapters keep seeing current data.
     */
    private List<TaskInfo> task_list = new ArrayList<>();
    private List<CotrollEntity> checkTaskList = new ArrayList<>();
    private RadioGroup RGTab;
    private MyDeletePopupWindow delePop;

    /**
     * 1 while the task tab is checked, 2 while the check tab is checked.
     */
    private int selectedTab=1;
    private ControllerAdapter controllerAdapter;
    private TasksAdapter tasksAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main_tab_task, container, false);
        initView();
        return rootView;
    }

    private void initView() {
        lv_Task = (PullToRefreshListView) rootView.findViewById(R.id.lv_Task);
        lv_CheckTask = (PullToRefreshListView) rootView.findViewById(R.id.lv_CheckTask);
        RGTab = (RadioGroup) rootView.findViewById(R.id.RGTab);
        // Only pull-down is enabled on both lists, so refreshes come through onPullDownToRefresh.
        lv_Task.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_Task.setOnRefreshListener(this);
        lv_CheckTask.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_CheckTask.setOnRefreshListener(this);
        tasksAdapter = new TasksAdapter(getActivity(), task_list);
        controllerAdapter = new ControllerAdapter(checkTaskList,getActivity());
        lv_Task.setAdapter(tasksAdapter);
        lv_CheckTask.setAdapter(controllerAdapter);
        lv_Task.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent();
                // The list's header takes position 0, so tapping the first task gives position 1
                // and reads task_list index 0.
                intent.putExtra("TaskId",task_list.get(position-1).getTask_id());
                intent.putExtra("Task_RoomNo",task_list.get(position-1).getRoom_no());
                intent.putExtra("TaskName",task_list.get(position-1).getContent());
                intent.putExtra("TaskAssign",task_list.get(position-1).getAssign());
                intent.putExtra("TaskServiceName",task_list.get(position-1).getName());
                intent.setClass(getActivity(),TaskDetailsActivity.class);
                startActivity(intent);
            }
        });

        // A long press goes through the list, so a row stays free to take a tap; position 0 is the header.
        lv_Task.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The index passed on is already header-adjusted, and getDeleteBtn uses it
                // directly on task_list.
                MainTabTaskFragment.this.onItemLongClick(view, position - 1);
                // Returning true consumes the long press, so the row's click listener does not
                // also open the details screen.
                return true;
            }
        });

        RGTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.rbTask:
                        selectedTab=1;
                        lv_Task.setVisibility(View.VISIBLE);
                        lv_CheckTask.setVisibility(View.GONE);
                        // Switching back to the task tab reattaches tasksAdapter to lv_Task. The
                        // check tab only changes visibility and refreshes controllerAdapter.
                        lv_Task.setAdapter(tasksAdapter);
                        controllerAdapter.notifyDataSetChanged();
                        break;
                    case R.id.rbMyTask:
                        selectedTab=2;
                        lv_Task.setVisibility(View.GONE);
                        lv_CheckTask.setVisibility(View.VISIBLE);
                        controllerAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });

    }

    /**
     * The two requests run independently and each success stops its own list's indicator. A
     * task-list failure stops both indicators, since the check list might otherwise stay spinning.
     */
    private void iniData() {
        HttpClient.instance().task(new HttpCallBack() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(String error, String message) {
                super.onFailure(error, message);
                lv_Task.onRefreshComplete();
                lv_CheckTask.onRefreshComplete();
            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                lv_Task.onRefreshComplete();
                LogUtil.log("gg=="+responseBean.toString());
                List<TaskInfo> taskInfoList = responseBean.getListData(TaskInfo.class);
                // Clearing and refilling the same list, instead of assigning the new one, keeps
                // tasksAdapter pointing at live data.
                task_list.clear();
                task_list.addAll(taskInfoList);
                tasksAdapter.notifyDataSetChanged();
            }
        });
        HttpClient.instance().service_admin_task(new HttpCallBack() {
            @Override
            public void onFailure(String error, String message) {
                super.onFailure(error, message);
                lv_CheckTask.onRefreshComplete();
            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                lv_CheckTask.onRefreshComplete();
                Log.e("TAG", "---------------->待检查房间"+ responseBean.toString());
                List<CotrollEntity> listData = responseBean.getListData(CotrollEntity.class);
                // Same in-place replacement as the task list, so controllerAdapter's reference
                // stays valid.
                checkTaskList.clear();
                checkTaskList.addAll(listData);
                controllerAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        iniData();
    }


    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        iniData();
    }

    @Override
    public void onItemLongClick(View view, int postion) {
       getDeleteBtn(view,postion);
    }

    /**
     * Works as a toggle: a long press while the popup is open just closes it without opening a new
     * one. Otherwise the popup appears to the right of the row, a sixth of its height below its
     * top. A row at (0, 300), 720 wide and 120 high, puts it at (720, 320).
     */
    private void getDeleteBtn(View view, final int pos) {
        if (delePop != null && delePop.isShowing()) {
            delePop.dismiss();
        } else {
            delePop = new MyDeletePopupWindow(getActivity(), new View.OnClickListener() {//点击删除
                @Override
                public void onClick(View v) {
                    // pos is captured when the popup is built, so the delete targets the task that
                    // was at that index at that moment.
                    deleteTask(task_list.get(pos).getTask_id());
                    delePop.dismiss();
                }
            });
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            delePop.setFocusable(true);
            delePop.showAtLocation(view, Gravity.NO_GRAVITY, location[0]+view.getWidth(), location[1]+view.getHeight()/6);
        }
    }

    private void deleteTask(String task_id) {
        HttpClient.instance().bossDeleteTask(task_id, new HttpCallBack() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                // The toast appears only when data is the string "true". The lists reload after
                // any successful response either way.
                if (responseBean.getData().equals("true")) {
                    AppContext.toast("任务删除成功");
                }
                iniData();
            }
        });

    }
}
