/*
 * Shows every task returned by getAttendantAllList, marker rows included, in one pull-to-refresh
 * list, and opens TaskInfoActivity when a real task is tapped. getTask clears the adapter and adds
 * the whole response. It runs on each onResume, on each refresh gesture, and whenever a row view
 * fires the ClickListener handed to NoAttendantTaskAdapter. MainNewTaskFragment calls the same
 * endpoint but splits the result at the -1 and -2 markers, which this fragment does not.
 */
package com.braredex.smartlockservant.ui.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.braredex.smartlockservant.R;
import com.braredex.smartlockservant.api.base.HttpCallBack;
import com.braredex.smartlockservant.api.base.HttpClient;
import com.braredex.smartlockservant.api.base.ResponseBean;
import com.braredex.smartlockservant.model.Task;
import com.braredex.smartlockservant.ui.TaskInfoActivity;
import com.braredex.smartlockservant.ui.activity.adapter.NoAttendantTaskAdapter;
import com.braredex.smartlockservant.widget.dialog.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class MainTaskFragment extends Fragment {
    PullToRefreshListView ptlMyTask;
    List<Task> mNoAttendantTask;
    NoAttendantTaskAdapter mNoAttendantTaskAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_main_task, container, false);

        ptlMyTask = (PullToRefreshListView) root.findViewById(R.id.ptlTask);

        mNoAttendantTask = new ArrayList<>();
        // The ClickListener passed in here lets the adapter's row views ask for a reload.
        mNoAttendantTaskAdapter = new NoAttendantTaskAdapter(getActivity(), mNoAttendantTask, new ClickListener());
        ptlMyTask.setAdapter(mNoAttendantTaskAdapter);

        // This is a single-callback listener, so a refresh in whichever direction the view's mode
        // allows calls getTask.
        ptlMyTask.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getTask();
            }
        });

        ptlMyTask.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The row id is cast to int and used as an index into mNoAttendantTask, the list
                // given to the adapter. Marker rows are matched by their exact string IDs "-1" and
                // "-2".
                Task task = mNoAttendantTask.get((int) id);
                if ((task.getID().equals("-1")) || task.getID().equals("-2")) {
                    // section header rows open nothing
                } else {
                    Intent intent = new Intent(getActivity(), TaskInfoActivity.class);
                    intent.putExtra("key_task_id", task.getID());
                    startActivity(intent);
                }
            }
        });

        // Registers the same marker check and TaskInfoActivity launch on the PullToRefreshListView
        // wrapper as well.
        ptlMyTask.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Task task = mNoAttendantTask.get((int) id);
                if ((task.getID().equals("-1")) || task.getID().equals("-2")) {
                    // section header rows open nothing
                } else {
                    Intent intent = new Intent(getActivity(), TaskInfoActivity.class);
                    intent.putExtra("key_task_id", task.getID());
                    startActivity(intent);
                }
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fetches on every resume, including the first display, since onCreateView makes no
        // request.
        getTask();

    }

    public void getTask() {
        HttpClient.instance().getAttendantAllList(new HttpCallBack() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                Log.e("TAG","--------------->"+responseBean.toString());
                ProgressDialog.disMiss();

                // Clearing before addAll replaces the rows. Marker entries are kept, so a response
                // of [-1, a, -2, b] shows all four rows.
                mNoAttendantTaskAdapter.clear();
                List<Task> tempList = responseBean.getListDataWithGson(Task.class);
                mNoAttendantTaskAdapter.addAll(tempList);
                ptlMyTask.onRefreshComplete();

            }

            @Override
            public void onFailure(String code, String message) {
                super.onFailure(code, message);
                // On failure the refresh animation stops and the rows from the last fetch stay in
                // the list.
                ptlMyTask.onRefreshComplete();

            }
        });
    }

    public class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            getTask();
        }
    }


}
