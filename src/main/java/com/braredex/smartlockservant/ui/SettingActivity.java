/*
 * The attendant's settings page: two rows open ModifyPasswordActivity with an extra naming which
 * password to change, and the logout button asks the server to end the stored account's session.
 * Only a result of "true" clears the stored account and session and restarts at the login-choice
 * screen in a fresh task; other replies keep the user signed in.
 */
package com.braredex.smartlockservant.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.braredex.smartlockservant.AppContext;
import com.braredex.smartlockservant.Config;
import com.braredex.smartlockservant.R;
import com.braredex.smartlockservant.api.base.HttpCallBack;
import com.braredex.smartlockservant.api.base.HttpClient;
import com.braredex.smartlockservant.api.base.ResponseBean;
import com.braredex.smartlockservant.base.BaseApplication;
import com.braredex.smartlockservant.ui.activity.base.BaseActivity;
import com.braredex.smartlockservant.util.LogUtil;
import com.braredex.smartlockservant.widget.dialog.ProgressDialog;

import org.json.JSONObject;

/**
 * 服务员设置：修改登录密码、修改开门密码、退出登录
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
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
        findViewById(R.id.linModifyLoginPwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), ModifyPasswordActivity.class);
                // Both rows open the same activity; only this extra tells it which password it
                // edits.
                i.putExtra(Config.KEY_MODIFY_ACTION, Config.ACTION_LOGIN);
                startActivity(i);
            }
        });
        findViewById(R.id.linModifyUnlockPwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), ModifyPasswordActivity.class);
                i.putExtra(Config.KEY_MODIFY_ACTION, Config.ACTION_UNLOCK);
                startActivity(i);
            }
        });
        findViewById(R.id.btnLogout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
    }

    /**
     * 退出登录
     */
    private void logout() {
        // The account comes from AppContext's stored account property; the second argument is sent
        // empty.
        HttpClient.instance().loginOut(AppContext.getShareUserShareAccount(), "", new HttpCallBack() {
            @Override
            public void onStart() {
                super.onStart();
                ProgressDialog.show(SettingActivity.this, R.string.on_loading);
            }

            @Override
            public void onSuccess(ResponseBean obj) {
                ProgressDialog.disMiss();
                try {
                    // Reparses the raw reply rather than using getData; getString also returns
                    // "true" for a JSON boolean true.
                    JSONObject jsonObject = new JSONObject(obj.toString());
                    String result = jsonObject.getString("result");
                    if (result.equals("true")) {
                        // Cleared to "" rather than removed; getShareUserSessinid returns ""
                        // either way, so later requests carry no session.
                        AppContext.setProperty("SHARE_ACCOUNT", "");
                        AppContext.setProperty(Config.SHARE_USERSESSIONID, "");
                        Intent intent = new Intent(getApplicationContext(), LoginByChoiseActivity.class);
                        // CLEAR_TASK with NEW_TASK drops every activity of the task, MainActivity
                        // included, so Back cannot return to a signed-in screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        // Reached when the server answers with any result other than "true".
                        BaseApplication.toast("退出失败，请检查网络连接...");
                    }
                } catch (Exception e) {
                    // A reply without a result member throws above and is only logged: no toast,
                    // and the user stays signed in.
                    LogUtil.log(e.toString());
                }
            }

            @Override
            public void onFailure(String error, String message) {
                super.onFailure(error, message);
                ProgressDialog.disMiss();
                BaseApplication.toast("退出失败，请检查网络连接...");
            }
        });
    }
}
