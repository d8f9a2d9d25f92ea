/*
 * Fetches the task list from getAttendantAllList and shows it in a pull-to-refresh list split into
 * two groups, which the user switches between with a radio group. initData splits the response at
 * marker entries into myList and addList, then copies the group that matches the checked radio
 * button into list, which is the one list the adapter displays. The radio listener and initData
 * rebuild list in the same way and pass 1 for the own group or 0 for the add group to
 * adapter.changState. A fetch runs on every onResume, on pull-down and on each adapter item
 * callback, and tapping a row opens TaskInfoActivity.
 */
package com.braredex.smartlockservant.ui.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.braredex.smartlockservant.R;
import com.braredex.smartlockservant.api.base.HttpCallBack;
import com.braredex.smartlockservant.api.base.HttpClient;
import com.braredex.smartlockservant.api.base.ResponseBean;
import com.braredex.smartlockservant.model.NewTaskEntity;
import com.braredex.smartlockservant.myinterface.MyItemClickListener;
import com.braredex.smartlockservant.ui.TaskInfoActivity;
import com.braredex.smartlockservant.ui.activity.adapter.NewTaskAdapter;

import java.util.ArrayList;
import java.util.List;

public class MainNewTaskFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2, MyItemClickListener {

    private RadioGroup rgTask;
    private PullToRefreshListView pullRefreshTask;
    private NewTaskAdapter adapter;
    /**
     * myList and addList cache the last fetched groups. list is the instance handed to
     * NewTaskAdapter in initView, and the code here only clears and refills it in place.
     */
    private List<NewTaskEntity> addList = new ArrayList<NewTaskEntity>();
    private List<NewTaskEntity> myList = new ArrayList<NewTaskEntity>();
    private List<NewTaskEntity> list = new ArrayList<NewTaskEntity>();
    /**
     * Because this is a field and not a local, it keeps its value between fetches. Entries that
     * come before the first marker go to whichever group the previous fetch ended on, which is
     * myList on the first fetch.
     */
    private boolean isMy=true;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.newtask,container, false);
        // initView must run first because the callbacks in initData use pullRefreshTask, adapter
        // and rgTask.
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        rgTask = (RadioGroup) view.findViewById(R.id.rgTask);
        pullRefreshTask = (PullToRefreshListView) view.findViewById(R.id.pullRefreshTask);
        // Only a pull from the top triggers a refresh, which is why onPullUpToRefresh is empty.
        pullRefreshTask.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullRefreshTask.setOnRefreshListener(this);
        adapter = new NewTaskAdapter(list, getActivity(), this);
        pullRefreshTask.setAdapter(adapter);
        rgTask.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching tabs makes no network call. It just shows the group cached by the last
                // successful fetch.
                switch (checkedId) {
                    case R.id.rbMyTask:
                        list.clear();
                        list.addAll(myList);
                        adapter.changState(1);
                        adapter.notifyDataSetChanged();
                        break;

                    case R.id.rbAddTask:
                        list.clear();
                        list.addAll(addList);
                        adapter.changState(0);
                        adapter.notifyDataSetChanged();
                        break;
                }
            }
        });

        pullRefreshTask.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), TaskInfoActivity.class);
                // The row id is cast to int and used as an index into list, the same list the
                // adapter shows. The task's ID goes to TaskInfoActivity under key_task_id.
                intent.putExtra("key_task_id", list.get((int) id).getID());
                startActivity(intent);
            }
        });
    }

    private void initData() {
        HttpClient.instance().getAttendantAllList(new HttpCallBack() {

            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                // Ends the refresh animation first, whether the fetch came from a pull, onResume
                // or an item callback.
                pullRefreshTask.onRefreshComplete();
                Log.e("TAG","--------------->"+responseBean.toString());
                List<NewTaskEntity> taskEntities = responseBean.getListData(NewTaskEntity.class);
                list.clear();
                myList.clear();
                addList.clear();
                // Entries with ID "-1" / "-2" mark the start of the own / addable task sections
                for (int i = 0; i < taskEntities.size(); i++) {
                    NewTaskEntity newTaskEntity = taskEntities.get(i);
                    if (newTaskEntity.getID().equals("-1")) {
                        isMy=true;
                    } else if (newTaskEntity.getID().equals("-2")) {
                        isMy=false;
                    }
                    if(isMy){
                        myList.add(newTaskEntity);
                    }else{
                        addList.add(newTaskEntity);
                    }
                }
                // Drops index 0, which is the marker when each section starts with its marker, so
                // in the example myList becomes [a, b] and addList becomes [c]. The size checks
                // matter because ArrayList.remove(0) on an empty list throws
                // IndexOutOfBoundsException.
                if (myList.size() > 0) {
                    myList.remove(0);
                }
                if (addList.size() > 0) {
                    addList.remove(0);
                }
                // Keeps the tab the user is on. If rbAddTask is checked, the add group is shown
                // with state 0. Any other result, including -1 when nothing is checked, shows the
                // own group with state 1.
                if (rgTask.getCheckedRadioButtonId() == R.id.rbAddTask) {
                    list.addAll(addList);
                    adapter.changState(0);
                } else {
                    list.addAll(myList);
                    adapter.changState(1);
                }
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(String code, String message) {
                super.onFailure(code, message);
                // On failure only the spinner stops, and the lists keep the previous fetch's
                // content.
                pullRefreshTask.onRefreshComplete();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refetching here reloads the list whenever the fragment comes back into view, for example
        // after TaskInfoActivity closes.
        initData();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        initData();

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onItemClick(View view, int postion) {
        // Any item callback from NewTaskAdapter triggers a full reload, and the clicked position
        // is ignored.
        initData();
    }

}
