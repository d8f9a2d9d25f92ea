/*
 * The boss's main screen, with three tabs chosen by a RadioGroup. The state and task tabs are
 * fragments placed in flBossContent. Each is created and added the first time it is shown and
 * afterwards only shown or hidden, so it keeps its views while the boss switches tabs. The staff
 * tab hides that frame, shows lvStaffs, and fetches the staff list again every time it is opened.
 * The header shows the saved user name and opens settings or WaiteInfoActivity, with an extra that
 * chooses own-store or group results.
 */
package com.braredex.smartlockservant.ui.activity.boss;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.braredex.smartlockservant.AppContext;
import com.braredex.smartlockservant.Config;
import com.braredex.smartlockservant.R;
import com.braredex.smartlockservant.api.base.HttpCallBack;
import com.braredex.smartlockservant.api.base.HttpClient;
import com.braredex.smartlockservant.api.base.ResponseBean;
import com.braredex.smartlockservant.ui.activity.base.BaseActivity;
import com.braredex.smartlockservant.ui.activity.boss.adapter.StaffsAdapter;
import com.braredex.smartlockservant.ui.applibs.domain.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 老板主界面：状态、任务、员工三个标签，顶部有设置、本店业绩、集团业绩
 */
public class BossMainActivity extends BaseActivity {
    private TextView tvBossTitle;
    private RadioGroup rgBossTab;
    private FrameLayout flBossContent;
    private ListView lvStaffs;
    private MainTabStateFragment stateFragment;
    private MainTabTaskFragment taskFragment;
    /**
     * The list given to StaffsAdapter. showStaffTab refills this same object rather than assigning
     * a new one.
     */
    private List<User> staffList = new ArrayList<>();
    private StaffsAdapter staffsAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_boss_main;
    }

    @Override
    protected boolean hasToolBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Called directly because the listener set in initView runs only when the checked button
        // changes.
        showStateTab();
    }

    private void initView() {
        tvBossTitle = (TextView) findViewById(R.id.tvBossTitle);
        rgBossTab = (RadioGroup) findViewById(R.id.rgBossTab);
        flBossContent = (FrameLayout) findViewById(R.id.flBossContent);
        lvStaffs = (ListView) findViewById(R.id.lvStaffs);

        // The title is the user name stored under Config.SHARE_USERNAME.
        tvBossTitle.setText(AppContext.getProperty(Config.SHARE_USERNAME));
        staffsAdapter = new StaffsAdapter(this, staffList);
        lvStaffs.setAdapter(staffsAdapter);

        findViewById(R.id.ivBossSetting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), BossSettingActivity.class));
            }
        });
        findViewById(R.id.tvMyResults).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), WaiteInfoActivity.class);
                // Both result buttons open the same screen. Only this extra differs: BOSSTASKISMY
                // here, BOSSTASKISNOTMY for the group button.
                intent.putExtra(Config.BOSSTASKISMYORJITUAN, Config.BOSSTASKISMY);
                startActivity(intent);
            }
        });
        findViewById(R.id.tvGroupResults).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), WaiteInfoActivity.class);
                intent.putExtra(Config.BOSSTASKISMYORJITUAN, Config.BOSSTASKISNOTMY);
                startActivity(intent);
            }
        });

        rgBossTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Checked ids other than these three are ignored.
                switch (checkedId) {
                    case R.id.rbBossState:
                        showStateTab();
                        break;
                    case R.id.rbBossTask:
                        showTaskTab();
                        break;
                    case R.id.rbBossStaff:
                        showStaffTab();
                        break;
                }
            }
        });
    }

    private void showStateTab() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The other fragment is hidden only if it exists. It is still null before its tab is first
        // opened.
        if (taskFragment != null) {
            ft.hide(taskFragment);
        }
        // First show: the fragment is created and added to flBossContent. Later shows reuse the
        // same instance.
        if (stateFragment == null) {
            stateFragment = new MainTabStateFragment();
            ft.add(R.id.flBossContent, stateFragment);
        } else {
            ft.show(stateFragment);
        }
        ft.commit();
        // flBossContent and lvStaffs take turns: each tab method makes exactly one of them
        // visible.
        flBossContent.setVisibility(View.VISIBLE);
        lvStaffs.setVisibility(View.GONE);
    }

    private void showTaskTab() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (stateFragment != null) {
            ft.hide(stateFragment);
        }
        if (taskFragment == null) {
            taskFragment = new MainTabTaskFragment();
            ft.add(R.id.flBossContent, taskFragment);
        } else {
            ft.show(taskFragment);
        }
        ft.commit();
        flBossContent.setVisibility(View.VISIBLE);
        lvStaffs.setVisibility(View.GONE);
    }

    /**
     * 员工：每次打开都重新加载
     */
    private void showStaffTab() {
        // The fragments stay added but inside a hidden frame, so they keep their state for the
        // next switch back.
        flBossContent.setVisibility(View.GONE);
        lvStaffs.setVisibility(View.VISIBLE);
        HttpClient.instance().getBoss_friends_list(new HttpCallBack() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                // The rows are replaced only on success. On failure the toast shows and the
                // previous rows stay.
                List<User> users = responseBean.getListData(User.class);
                // Cleared and refilled in place, then the adapter is notified so it redraws from
                // the new rows.
                staffList.clear();
                staffList.addAll(users);
                staffsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String error, String message) {
                super.onFailure(error, message);
                AppContext.toast(R.string.load_fail);
            }
        });
    }
}
