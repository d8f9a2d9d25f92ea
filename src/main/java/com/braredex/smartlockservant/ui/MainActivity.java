/*
 * The attendant's home screen pairs a two-page pager with two tab labels and a menu popup whose
 * buttons call back into this activity's onClick. Tab clicks move the pager and the page listener
 * moves the tab highlight, so the highlight follows the visible page. The duty toggle reads the
 * stored is_on_duty value, asks the server for the opposite state and stores it only when the
 * reply's result is "true".
 */
package com.braredex.smartlockservant.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braredex.smartlockservant.AppContext;
import com.braredex.smartlockservant.Config;
import com.braredex.smartlockservant.R;
import com.braredex.smartlockservant.api.base.HttpCallBack;
import com.braredex.smartlockservant.api.base.HttpClient;
import com.braredex.smartlockservant.api.base.ResponseBean;
import com.braredex.smartlockservant.ui.activity.base.BaseActivity;
import com.braredex.smartlockservant.ui.activity.fragment.MainNewTaskFragment;
import com.braredex.smartlockservant.ui.activity.fragment.MainRoomFragment;
import com.braredex.smartlockservant.widget.dialog.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务员主界面：房间和任务两页，菜单里有上下班、历史任务和设置
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvMainTitle, tvTabRoom, tvTabTask;
    private ImageView ivMainMenu;
    private View rlMainBar;
    private ViewPager vpMain;
    /**
     * List order is page order: 0 rooms, 1 new tasks; selectTab and both tab listeners rely on
     * these positions.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Set each time the menu opens; onClick dismisses it before acting on a menu button.
     */
    private MainActivityPopWindow popWindow;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean hasToolBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        rlMainBar = findViewById(R.id.rlMainBar);
        tvMainTitle = (TextView) findViewById(R.id.tvMainTitle);
        tvTabRoom = (TextView) findViewById(R.id.tvTabRoom);
        tvTabTask = (TextView) findViewById(R.id.tvTabTask);
        ivMainMenu = (ImageView) findViewById(R.id.ivMainMenu);
        vpMain = (ViewPager) findViewById(R.id.vpMain);

        // A name never stored reads as null, which TextView shows as empty.
        tvMainTitle.setText(AppContext.getProperty(Config.SHARE_USERNAME));

        fragments.add(new MainRoomFragment());
        fragments.add(new MainNewTaskFragment());
        vpMain.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        vpMain.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Runs for swipes and for setCurrentItem calls from the tab labels alike.
                selectTab(position);
            }
        });
        // onPageSelected does not fire for the first page, so its tab is marked by hand.
        selectTab(0);

        tvTabRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vpMain.setCurrentItem(0);
            }
        });
        tvTabTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vpMain.setCurrentItem(1);
            }
        });
        ivMainMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 每次新建，按钮文字跟着当前的上下班状态
                popWindow = new MainActivityPopWindow(MainActivity.this, MainActivity.this);
                popWindow.showAsDropDown(rlMainBar);
            }
        });
    }

    private void selectTab(int position) {
        // Exactly one label is selected for position 0 or 1.
        tvTabRoom.setSelected(position == 0);
        tvTabTask.setSelected(position == 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOnDuty:
                // Closed before acting so it doesn't stay open over the request dialog or the next
                // screen.
                popWindow.dismiss();
                setWorkState();
                break;
            case R.id.btnHistory:
                popWindow.dismiss();
                startActivity(new Intent(getApplicationContext(), TaskHistoryActivity.class));
                break;
            case R.id.btnSetting:
                popWindow.dismiss();
                startActivity(new Intent(getApplicationContext(), SettingActivity.class));
                break;
        }
    }

    /**
     * 上下班：切换到与当前相反的状态
     */
    private void setWorkState() {
        // E.g. the stored value equals SERVICE_ONDUTY, so OFFDUTY is requested; anything else,
        // null included, requests ONDUTY.
        final String state = Config.SERVICE_ONDUTY.equals(AppContext.getProperty("is_on_duty"))
                ? Config.SERVICE_OFFDUTY : Config.SERVICE_ONDUTY;
        HttpClient.instance().setAttendantWorkState(state, new HttpCallBack() {
            @Override
            public void onStart() {
                super.onStart();
                ProgressDialog.show(mContext, R.string.on_loading);
            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                ProgressDialog.disMiss();
                // getData turns a JSON true into the text "true"; any other result, or none,
                // counts as refused.
                if ("true".equals(responseBean.getData())) {
                    // Saved only after the server agrees, so the next menu and the next toggle see
                    // the real state.
                    AppContext.setProperty("is_on_duty", state);
                    if (state.equals(Config.SERVICE_ONDUTY)) {
                        AppContext.toast("上班成功");
                    } else {
                        AppContext.toast("下班成功");
                    }
                } else {
                    AppContext.toast("操作失败");
                }
            }

            @Override
            public void onFailure(String error, String message) {
                super.onFailure(error, message);
                ProgressDialog.disMiss();
                // Every failure, a server error reply included, shows the same network message.
                AppContext.toast("操作失败，请检查网络连接...");
            }
        });
    }
}
