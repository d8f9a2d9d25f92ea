/*
 * Shows the attendant's finished tasks in a list that loads one page at a time. onCreate wires the
 * list and asks for page 1. Pulling down asks for page 1 again, and pulling up asks for page + 1
 * while hasMore holds. getHistory's success callback clears the adapter for page 1 or appends for
 * later pages, then records page and hasMore, which the next pull-up reads. Tapping a row opens
 * TaskInfoActivity with that task's ID and a history flag.
 */
package com.braredex.smartlockservant.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.braredex.smartlockservant.AppContext;
import com.braredex.smartlockservant.Config;
import com.braredex.smartlockservant.R;
import com.braredex.smartlockservant.api.base.HttpCallBack;
import com.braredex.smartlockservant.api.base.HttpClient;
import com.braredex.smartlockservant.api.base.ResponseBean;
import com.braredex.smartlockservant.model.Task;
import com.braredex.smartlockservant.ui.activity.adapter.TaskAdapter;
import com.braredex.smartlockservant.ui.activity.base.BaseActivity;
import com.braredex.smartlockservant.widget.dialog.ProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史任务：服务员已完成的任务，按页加载，下拉刷新，上拉加载更多
 */
public class TaskHistoryActivity extends BaseActivity {
    private PullToRefreshListView ptlHistory;
    /**
     * This is the list handed to TaskAdapter in onCreate, and item clicks look tasks up in it by
     * row id.
     */
    private List<Task> mTaskList = new ArrayList<>();
    private TaskAdapter mTaskAdapter;
    /** 已加载到的页 */
    private int page = 1;
    /** 最后一页不足 Config.PAGESIZE 条时为 false */
    private boolean hasMore = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_task_history;
    }

    @Override
    protected boolean hasToolBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ptlHistory = (PullToRefreshListView) findViewById(R.id.ptlHistory);
        mTaskAdapter = new TaskAdapter(this, mTaskList);
        ptlHistory.setAdapter(mTaskAdapter);
        // BOTH turns on the pull-down and pull-up gestures, which the listener below maps to
        // "reload page 1" and "next page".
        ptlHistory.setMode(PullToRefreshBase.Mode.BOTH);
        ptlHistory.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getHistory(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (hasMore) {
                    getHistory(page + 1);
                } else {
                    AppContext.toast("没有更多了");
                    // No request is made here, so nothing else would end the refreshing state. The
                    // call is posted so that it runs after this refresh callback has returned.
                    ptlHistory.post(new Runnable() {
                        @Override
                        public void run() {
                            ptlHistory.onRefreshComplete();
                        }
                    });
                }
            }
        });
        ptlHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 行 id 即 mTaskList 的下标（列表有一个头部）
                Intent intent = new Intent(getApplicationContext(), TaskInfoActivity.class);
                intent.putExtra("key_task_id", mTaskList.get((int) id).getID());
                // Marks the task as opened from the history list.
                intent.putExtra(Config.TASKHISTORY, true);
                startActivity(intent);
            }
        });
        // Starts the first load. The list stays empty until the callback fills it.
        getHistory(1);
    }

    /**
     * 加载第 pageNo 页：第一页替换列表，之后的页接在后面
     */
    private void getHistory(final int pageNo) {
        // The page number goes to the server as a string, for example 3 becomes "3".
        HttpClient.instance().getAttendantTaskHistory(String.valueOf(pageNo), new HttpCallBack() {
            @Override
            public void onStart() {
                super.onStart();
                ProgressDialog.show(mContext, R.string.on_loading);
            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                ProgressDialog.disMiss();
                // Ends whichever pull, down or up, started this request. A load started from
                // onCreate also calls it.
                ptlHistory.onRefreshComplete();
                List<Task> tasks = responseBean.getListDataWithGson(Task.class);
                if (pageNo == 1) {
                    mTaskAdapter.clear();
                }
                mTaskAdapter.addAll(tasks);
                // page only moves on success. After a failed request for page + 1, the next
                // pull-up asks for the same page again.
                page = pageNo;
                // A page shorter than Config.PAGESIZE means there is no more. A full page keeps
                // hasMore true, so the next pull-up may bring back an empty page, which adds
                // nothing and then clears hasMore.
                hasMore = tasks.size() >= Config.PAGESIZE;
                // The toast shows only for an empty first page. An empty later page just ends the
                // paging.
                if (pageNo == 1 && tasks.size() == 0) {
                    AppContext.toast("暂无历史任务");
                }
            }

            @Override
            public void onFailure(String error, String message) {
                // On failure the list, page and hasMore stay as they were. Only the dialog and the
                // pull state are reset.
                super.onFailure(error, message);
                ProgressDialog.disMiss();
                ptlHistory.onRefreshComplete();
                AppContext.toast(R.string.load_fail);
            }
        });
    }
}
