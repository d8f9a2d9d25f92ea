/*
 * Lists rooms from getAttendantChargeRoom in a pull-to-refresh list and opens RoomTaskActivity for
 * the room the user taps. onCreateView wires the adapter over mRoomList and sets up the refresh
 * and click listeners. getRoom runs on every onResume and on each pull-down, then clears and
 * refills the adapter. The success, failure and finish callbacks each dismiss ProgressDialog, and
 * both outcomes end the refresh animation.
 */
package com.braredex.smartlockservant.ui.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.braredex.smartlockservant.AppContext;
import com.braredex.smartlockservant.Config;
import com.braredex.smartlockservant.R;
import com.braredex.smartlockservant.api.base.HttpCallBack;
import com.braredex.smartlockservant.api.base.HttpClient;
import com.braredex.smartlockservant.api.base.ResponseBean;
import com.braredex.smartlockservant.model.Room;
import com.braredex.smartlockservant.ui.RoomTaskActivity;
import com.braredex.smartlockservant.ui.activity.adapter.RoomAdapter;
import com.braredex.smartlockservant.widget.dialog.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class MainRoomFragment extends Fragment {
    View root;
    PullToRefreshListView gvRoom;
    List<Room> mRoomList;
    RoomAdapter mRoomAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        root = inflater.inflate(R.layout.fragment_main_room, container, false);
        gvRoom = (PullToRefreshListView) root.findViewById(R.id.ptgRoom);

        mRoomList = new ArrayList<>();
        // mRoomList is the list given to RoomAdapter. The click handler reads rows from mRoomList,
        // so it relies on the adapter's clear and addAll acting on this same list.
        mRoomAdapter = new RoomAdapter(getActivity(), mRoomList);
        gvRoom.setAdapter(mRoomAdapter);

        // gv is the ListView wrapped inside the pull-to-refresh widget.
        ListView gv = gvRoom.getRefreshableView();

        // Only a pull from the top refreshes, so the pull-up callback is left empty.
        gvRoom.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        gvRoom.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                getRoom();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                System.out.println("paramss  ido");
            }
        });

        gvRoom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), RoomTaskActivity.class);
                Bundle bundle = new Bundle();
                // The room_id goes in under Config.ROOM_ID and the room_no under the literal key
                // room_no. Both are read from the row found by casting the row id to an index.
                bundle.putString(Config.ROOM_ID, mRoomList.get((int) id).getRoom_id());
                bundle.putString("room_no", mRoomList.get((int) id).getRoom_no());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        return root;
    }

    void getRoom() {
        HttpClient.instance().getAttendantChargeRoom(new HttpCallBack() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                // Closes any progress dialog. onFinish calls disMiss as well, so success and
                // failure both close it.
                ProgressDialog.disMiss();
                List<Room> rooms = responseBean.getListDataWithGson(Room.class);

                // Clearing before addAll makes each fetch replace the rows instead of appending to
                // them.
                mRoomAdapter.clear();
                mRoomAdapter.addAll(rooms);
                gvRoom.onRefreshComplete();
            }

            @Override
            public void onFailure(String code, String message) {
                super.onFailure(code, message);

                ProgressDialog.disMiss();
                gvRoom.onRefreshComplete();
                // The toast uses the context from AppContext.getInstance() rather than
                // getActivity().
                Toast.makeText(AppContext.getInstance(), R.string.load_fail, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialog.disMiss();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads rooms each time the fragment resumes, and on first display as well, because
        // onCreateView does not fetch.
        getRoom();

    }
}
