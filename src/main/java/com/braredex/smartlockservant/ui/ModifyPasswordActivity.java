/*
 * Changes either the login password or the unlock password, chosen by the "modify_action" intent
 * extra, where "modify_login" means login and any other value means unlock. Save runs field
 * validation, then sends the old and new text to one of three HttpClient calls chosen by the
 * action and the is_boss_login property. ModifyCallback shows a progress dialog when the request
 * starts, hides it on success, reports the outcome, and after a successful login change stores the
 * Base64-encoded new password under Config.SHARE_USERPWD.
 */
package com.braredex.smartlockservant.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.braredex.smartlockservant.AppContext;
import com.braredex.smartlockservant.Config;
import com.braredex.smartlockservant.R;
import com.braredex.smartlockservant.api.base.HttpCallBack;
import com.braredex.smartlockservant.api.base.HttpClient;
import com.braredex.smartlockservant.api.base.ResponseBean;
import com.braredex.smartlockservant.ui.activity.base.BaseActivity;
import com.braredex.smartlockservant.util.encrypt.Base64Utils;
import com.braredex.smartlockservant.widget.dialog.ProgressDialog;

public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {
    Button btnSave;
    ImageView ivGoback;
    EditText etNow, etNew, etRe;
    TextView tvTitle;
    String modifyAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        btnSave = (Button) findViewById(R.id.btnSave);
        ivGoback = (ImageView) findViewById(R.id.ivGoBack);
        etNew = (EditText) findViewById(R.id.etNewPwd);
        etNow = (EditText) findViewById(R.id.etNowPwd);
        etRe = (EditText) findViewById(R.id.etReEnterPwd);
        tvTitle = (TextView) findViewById(R.id.tvTitleBar);
        ivGoback.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        // The extra must be present; a null action throws at equals here and again on save.
        modifyAction = getIntent().getStringExtra("modify_action");
        if (modifyAction.equals("modify_login")) {
            tvTitle.setText(getString(R.string.modify_login_pwd));
        } else {
            tvTitle.setText(getString(R.string.modify_unlock_pwd));
        }
    }

    /**
     * Checks run in order and only the first failure is toasted; returns true only when all three
     * fields are non-empty and the new text equals the re-entry, e.g. new "abc" and re-entry "abd"
     * clears both new fields, keeps the current one and returns false.
     */
    private boolean valiate() {
        boolean isCommit = false;
        if (etNow.getText().length() == 0) {
            toastFail(getString(R.string.original_password_can_not_be_empty));
        } else if (etNew.getText().length() == 0) {
            toastFail(getString(R.string.new_password_can_not_be_empty));
        } else if (etRe.getText().length() == 0) {
            toastFail(getString(R.string.re_password_can_not_be_empty));
        } else if (!etNew.getText().toString().equals(etRe.getText().toString())) {
            etNew.setText("");
            etRe.setText("");
            toastFail(getString(R.string.inconsist_password_input));
        } else
            isCommit = true;
        return isCommit;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_password;
    }

    @Override
    protected boolean hasToolBar() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivGoBack:
                finish();
                break;
            case R.id.btnSave:
                if (valiate()) {
                    Base64Utils.encodeStr(etNow.getText().toString());
                    Base64Utils.encodeStr(etNew.getText().toString());
                    // The request carries the raw field text, not Base64 output.
                    String oldPwd = etNow.getText().toString();
                    String newPwd = etNew.getText().toString();
                    // Login changes go to the boss or the regular endpoint depending on
                    // is_boss_login, which must be non-null; unlock changes always use
                    // ModifyUnlockPwd.
                    if (modifyAction.equals("modify_login")) {
                        if(AppContext.getProperty("is_boss_login").equals("true")){
                            HttpClient.instance().ModifyBossLoginPwd(oldPwd,newPwd,new ModifyCallback());
                        }else {
                            HttpClient.instance().ModifyLoginPwd(oldPwd,newPwd,new ModifyCallback());
                        }

                    } else {
                        HttpClient.instance().ModifyUnlockPwd(oldPwd,newPwd,new ModifyCallback());
                    }
                }
                break;
        }
    }

    /**
     * Inner class, so each request's callback reads the activity's current modifyAction and fields
     * when the reply arrives.
     */
    class ModifyCallback extends HttpCallBack {
        @Override
        public void onSuccess(ResponseBean responseBean) {
            ProgressDialog.disMiss();
            // Only data equal to the string "true" counts as success; any other value shows the
            // failure toast, and null data throws.
            if (responseBean.getData().equals("true")) {
                toastSuccess(getString(R.string.modify_success));
                if(modifyAction.equals("modify_login")){
                // etNew is read again at reply time, so the stored value is whatever the field
                // holds then, saved Base64-encoded rather than as plain text.
                AppContext.setProperty(Config.SHARE_USERPWD, Base64Utils.encodeStr(etNew.getText().toString()));}
            } else {
                toastFail(getString(R.string.modify_fail));
            }
        }

        @Override
        public void onFailure(String error, String message) {
            super.onFailure(error, message);
            // Shown after the base class handling for every failed request, whatever error or
            // message the server returned.
            toastFail("修改失败，请检查网络后再试！");
        }

        @Override
        public void onStart() {
            super.onStart();
            // mContext comes from BaseActivity, and the dialog shown here is closed in onSuccess.
            ProgressDialog.show(mContext, R.string.on_loading);
        }
    }
}
