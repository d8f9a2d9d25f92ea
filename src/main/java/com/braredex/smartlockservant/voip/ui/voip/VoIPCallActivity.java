/*
 * Shows a call screen for a name and number read from the launching intent and, when the intent
 * marks the call as outgoing, places it through the ECDevice VoIP call manager with the call type
 * also passed in the intent. The id returned by makeCall is kept in mCallId and is the only link
 * between placing and ending the call: the hang-up button releases that id, if there is one, and
 * then finishes the activity.
 */
package com.braredex.smartlockservant.voip.ui.voip;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.braredex.smartlockservant.R;
import com.braredex.smartlockservant.ui.activity.base.BaseActivity;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECVoIPCallManager;

/**
 * 呼叫界面：显示对方名字和号码，打开时通过云通讯 SDK 发起呼叫，挂断结束呼叫并关闭界面。
 */
public class VoIPCallActivity extends BaseActivity {

    private TextView tv_CallName, tv_CallNumber, tv_CallState;
    private Button btn_HangUp;
    /**
     * Stays null unless an outgoing launch got an id back from makeCall.
     */
    private String mCallId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra("com.braredex.smartlockservant.VoIP_CALL_NAME");
        String number = getIntent().getStringExtra("com.braredex.smartlockservant.VoIP_CALL_NUMBER");
        ECVoIPCallManager.CallType callType = (ECVoIPCallManager.CallType) getIntent().getSerializableExtra("com.ccp.phone.call_type");

        tv_CallName = (TextView) findViewById(R.id.tv_CallName);
        tv_CallNumber = (TextView) findViewById(R.id.tv_CallNumber);
        tv_CallState = (TextView) findViewById(R.id.tv_CallState);
        btn_HangUp = (Button) findViewById(R.id.btn_HangUp);
        tv_CallName.setText(name);
        tv_CallNumber.setText(number);

        // 去电：打开界面即发起呼叫
        if (getIntent().getBooleanExtra("com.braredex.smartlockservant.VoIP_OUTGOING_CALL", false)) {
            mCallId = ECDevice.getECVoIPCallManager().makeCall(callType, number);
        }
        // A null id means either makeCall returned none or the intent was not marked outgoing;
        // both cases show the failure text.
        if (mCallId != null) {
            tv_CallState.setText("正在呼叫…");
        } else {
            tv_CallState.setText("呼叫失败");
        }

        btn_HangUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 挂断
                if (mCallId != null) {
                    // Releases the id kept from makeCall; without one the screen just closes.
                    ECDevice.getECVoIPCallManager().releaseCall(mCallId);
                }
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_voip_call;
    }

    @Override
    protected boolean hasToolBar() {
        return false;
    }
}
