/*
 * Supplies the activity_tts layout and a false toolbar flag to BaseActivity through overridden
 * hooks, and onCreate only runs the base class setup without touching the button or text field
 * declared here.
 */
package com.braredex.smartlockservant.speech;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.braredex.smartlockservant.R;
import com.braredex.smartlockservant.ui.activity.base.BaseActivity;

public class TtsActivity extends BaseActivity {


    private static final String APPID = "appid=YOUR_APP_ID";

    private Button bt_speek;
    private EditText et;




    @Override
    protected int getLayoutId() {
        return R.layout.activity_tts;
    }

    @Override
    protected boolean hasToolBar() {
        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }


}
