/*
 * Shows a list of waiter task-completion records fetched from the server, taken from one of two
 * endpoints picked by a string extra on the launching intent. onCreate wires the back button and
 * binds an adapter over the shared list field, then starts the request. Each success callback adds
 * the results to that same list and tells the adapter to redraw, or shows a toast naming the empty
 * scope when nothing came back.
 */
package com.braredex.smartlockservant.ui.activity.boss;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.braredex.smartlockservant.AppContext;
import com.braredex.smartlockservant.Config;
import com.braredex.smartlockservant.R;
import com.braredex.smartlockservant.api.base.HttpCallBack;
import com.braredex.smartlockservant.api.base.HttpClient;
import com.braredex.smartlockservant.api.base.ResponseBean;
import com.braredex.smartlockservant.ui.activity.base.BaseActivity;
import com.braredex.smartlockservant.ui.activity.boss.adapter.WaiterInfoAdapter;
import com.braredex.smartlockservant.ui.activity.boss.entity.WaiterInfoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务员的任务信息完成情况
 * */

public class WaiteInfoActivity  extends BaseActivity{

    private ListView lvWaiter;
    /**
     * Owned by the activity and handed to the adapter in initView, so adding to this list and then
     * calling notifyDataSetChanged is how fetched rows reach the screen.
     */
    private List<WaiterInfoEntity> list = new ArrayList<>();
    private WaiterInfoAdapter adapter ;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_waite_info;
    }

    @Override
    protected boolean hasToolBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onBack();
        // initView must run before either request starts, because both callbacks use adapter,
        // which stays null until initView assigns it.
        initView();
        String scope =  getIntent().getStringExtra(Config.BOSSTASKISMYORJITUAN);
        // Only an exact match with Config.BOSSTASKISMY loads the store's tasks; any other scope
        // value loads the group's tasks.
        if(scope.equals(Config.BOSSTASKISMY)){
            initData();
        }else {
            initGroupData();
        }

    }

    private void onBack(){
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private  void initView(){
        lvWaiter = (ListView) findViewById(R.id.lvWaiter);
        adapter = new WaiterInfoAdapter(list,getApplicationContext());
        lvWaiter.setAdapter(adapter);
    }

    private void initData(){
        HttpClient.instance().bossTaskAttendantFinish(new HttpCallBack() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                List<WaiterInfoEntity> listData = responseBean.getListData(WaiterInfoEntity.class);
                // A null or empty result leaves the current rows untouched and only shows the
                // store-level toast. Rows are appended, not replaced, so calling this a second
                // time would show them twice.
                if(listData!=null&&listData.size()>0){
                    list.addAll(listData);
                    adapter.notifyDataSetChanged();
                }else {
                    AppContext.toast("今天本店暂无任务");
                }
            }
        });

    }

    private void initGroupData(){
        // Same flow as initData, but against the group endpoint; only the request and the toast
        // text differ.
        HttpClient.instance().bossGroupTaskAttendantFinish(new HttpCallBack() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                List<WaiterInfoEntity> listData = responseBean.getListData(WaiterInfoEntity.class);
                if(listData!=null&&listData.size()>0){
                    list.addAll(listData);
                    adapter.notifyDataSetChanged();
                }else {
                    AppContext.toast("今天集团暂无任务");
                }
            }
        });

    }

}
