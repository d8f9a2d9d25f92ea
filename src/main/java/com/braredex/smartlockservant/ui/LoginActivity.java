/*
 * The role flag read in onCreate picks the title, the server call and the screen that follows.
 * login only checks that both fields are non-empty, then posts; on success the reply's result
 * object is saved field by field into AppContext properties before the next activity starts and
 * this one finishes, and a parse error leaves the user here with 登录失败.
 */
package com.braredex.smartlockservant.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.braredex.smartlockservant.AppContext;
import com.braredex.smartlockservant.Config;
import com.braredex.smartlockservant.R;
import com.braredex.smartlockservant.api.base.HttpCallBack;
import com.braredex.smartlockservant.api.base.HttpClient;
import com.braredex.smartlockservant.api.base.ResponseBean;
import com.braredex.smartlockservant.ui.activity.base.BaseActivity;
import com.braredex.smartlockservant.ui.activity.boss.BossMainActivity;
import com.braredex.smartlockservant.util.LogUtil;
import com.braredex.smartlockservant.util.encrypt.Base64Utils;
import com.braredex.smartlockservant.widget.dialog.ProgressDialog;

import org.json.JSONObject;

/**
 * 登录：老板或服务员，由 LoginByChoiseActivity 存的 Config.BOSSORWAITER 决定
 */
public class LoginActivity extends BaseActivity {
    private TextView tvLoginTitle;
    private EditText etLoginUser, etLoginPwd;
    private Button btnLogin;
    private boolean isBoss;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected boolean hasToolBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the exact text "true" means boss; null, when no role was ever stored, falls to the
        // attendant.
        isBoss = "true".equals(AppContext.getProperty(Config.BOSSORWAITER));
        tvLoginTitle = (TextView) findViewById(R.id.tvLoginTitle);
        etLoginUser = (EditText) findViewById(R.id.etLoginUser);
        etLoginPwd = (EditText) findViewById(R.id.etLoginPwd);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        if (isBoss) {
            tvLoginTitle.setText(R.string.login_boss_title);
        } else {
            tvLoginTitle.setText(R.string.login_waiter_title);
        }
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        // Final because the callback below reads both after the request returns.
        final String user = etLoginUser.getText().toString();
        final String pwd = etLoginPwd.getText().toString();
        // Length only: a name of spaces passes and goes to the server.
        if (user.length() == 0) {
            AppContext.toast("请输入用户名");
            return;
        }
        if (pwd.length() == 0) {
            AppContext.toast("请输入密码");
            return;
        }
        HttpCallBack callBack = new HttpCallBack() {
            @Override
            public void onStart() {
                super.onStart();
                ProgressDialog.show(mContext, R.string.on_loading);
            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                // Dismissed first so the dialog closes on the parse-failure path too.
                ProgressDialog.disMiss();
                try {
                    // A result that is not a JSON object throws here and lands in the catch.
                    JSONObject result = new JSONObject(responseBean.getData());
                    // getString throws when sessionid is missing; as the first write, that leaves
                    // nothing stored, while the optString reads below fall back to "" instead.
                    AppContext.setProperty(Config.SHARE_USERSESSIONID, result.getString("sessionid"));
                    AppContext.setProperty("SHARE_ACCOUNT", user);
                    AppContext.setProperty(Config.SHARE_USERPWD, Base64Utils.encodeStr(pwd));
                    AppContext.setProperty(Config.SHARE_USERNAME, result.optString("name"));
                    AppContext.setProperty("chat_id", result.optString("chat_id"));
                    AppContext.setProperty("is_boss_login", isBoss ? "true" : "false");
                    // 老板没有值班状态
                    AppContext.setProperty("is_on_duty", isBoss ? "0" : result.optString("on_duty"));
                    // An absent voip_account is stored as the text "null", not left unset.
                    AppContext.setProperty(Config.ISEMPTY, result.optString("voip_account", "null"));
                } catch (Exception e) {
                    LogUtil.log(e.toString());
                    AppContext.toast("登录失败");
                    return;
                }
                Intent intent = new Intent(getApplicationContext(), isBoss ? BossMainActivity.class : MainActivity.class);
                startActivity(intent);
                // Finished so Back from the next screen does not return to the login form.
                finish();
            }

            @Override
            public void onFailure(String error, String message) {
                super.onFailure(error, message);
                ProgressDialog.disMiss();
                // message is the server's error message, or the exception or parse text
                // ResponseHandler passed on.
                AppContext.toast(message);
            }
        };
        if (isBoss) {
            HttpClient.instance().boss_login(user, pwd, callBack);
        } else {
            String getuiId = AppContext.getProperty(Config.GETUI_ID);
            // An unset GETUI_ID property is sent as an empty string rather than null.
            HttpClient.instance().login_2(user, pwd, getuiId == null ? "" : getuiId, callBack);
        }
    }
}
