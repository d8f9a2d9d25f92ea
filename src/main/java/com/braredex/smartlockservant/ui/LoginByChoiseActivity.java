/*
 * Entry screen where the user chooses between manager and waiter login. onCreate tints the status
 * bar, asks for a batch of runtime permissions, then reads stored properties: with no ISONECOME
 * value it opens WecomeActivity, and with a non-empty saved session it jumps to BossMainActivity
 * or MainActivity depending on is_boss_login and chat_id. When it stays, the two tiles record the
 * chosen role under Config.BOSSORWAITER and open LoginActivity, and the permission reply is
 * checked in onRequestPermissionsResult.
 */
package com.braredex.smartlockservant.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.braredex.smartlockservant.AppContext;
import com.braredex.smartlockservant.Config;
import com.braredex.smartlockservant.R;
import com.braredex.smartlockservant.helper.PermissionHelper;
import com.braredex.smartlockservant.ui.activity.base.BaseActivity;
import com.braredex.smartlockservant.ui.activity.boss.BossMainActivity;
import com.braredex.smartlockservant.util.sysbg.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

public class LoginByChoiseActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout linManager, linWaiter;

    private PermissionHelper mPermissionHelper;
    private static final int PERMISSIONS_REQUEST_CODE = 12;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_by_choise;
    }

    @Override
    protected boolean hasToolBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_TRANSLUCENT_STATUS exists only from API 19 (KITKAT), so older devices keep an
        // opaque status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
           setTranslucentStatus(true);
        }
        // Paints bg_state_bar behind the status bar so the translucent bar shows the app's colour
        // instead of the content underneath.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.drawable.bg_state_bar);


        mPermissionHelper = new PermissionHelper(this);
        // listPermission is initialised where it is declared below, and field initialisers run
        // before onCreate, so the list is ready to fill here.
        listPermission.add(PERMISSION_CAMERA);
        listPermission.add(PERMISSION_WRITE_CONTACTS);
        listPermission.add(PERMISSION_CALL_PHONE);
        listPermission.add(PERMISSION_READ_CALENDAR);
        listPermission.add(PERMISSION_BODY_SENSORS);
        listPermission.add(PERMISSION_FINE_LOCATION);
        listPermission.add(PERMISSION_WRITE_STORAGE);
        listPermission.add(PERMISSION_RECORD_AUDIO);
        listPermission.add(PERMISSION_READ_SMS);
        // The same request code is matched in onRequestPermissionsResult.
        mPermissionHelper.permissionsCheck(listPermission, PERMISSIONS_REQUEST_CODE);


        // finish() does not end this method, so the session check and initView below still run
        // after the welcome screen is started.
        if (AppContext.getProperty(Config.ISONECOME) == null) {
            startActivity(new Intent(this, WecomeActivity.class));
            finish();
        }

        // A non-empty stored session id counts as an existing login; getShareUserSessinid must not
        // return null here or equals throws.
        if (!AppContext.getShareUserSessinid().equals("")){

            Intent intent = new Intent();
            // The boss check comes first, so a saved boss login wins even if chat_id is also set;
            // is_boss_login must be non-null whenever a session exists.
            if(AppContext.getProperty("is_boss_login").equals("true")) {
                intent.setClass(getApplicationContext(), BossMainActivity.class);
                startActivity(intent);
                finish();
            }else if(AppContext.getProperty("chat_id")!=null){
                intent.setClass(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();
            }
        }
        initView();

    }

    /**
     * Sets or clears the translucent bit with OR or AND-NOT on the window's flags, e.g. flags 0
     * with on=true become FLAG_TRANSLUCENT_STATUS, then setAttributes applies the changed
     * parameters to the window.
     */
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void initView() {

        linWaiter = (LinearLayout) findViewById(R.id.linWaiter);
        linManager = (LinearLayout) findViewById(R.id.linManager);
        linWaiter.setOnClickListener(this);
        linManager.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The role is saved as the string "true" or "false" before LoginActivity opens; no
            // finish() is called, so this screen stays on the back stack.
            case R.id.linManager:
                AppContext.setProperty(Config.BOSSORWAITER,"true");
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                break;
            case R.id.linWaiter:
                AppContext.setProperty(Config.BOSSORWAITER,"false");
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                break;
        }
    }
    private List<String> listPermission = new ArrayList<>();
    private static final String PERMISSION_CAMERA = Manifest.permission.CAMERA;
    private static final String PERMISSION_WRITE_CONTACTS = Manifest.permission.WRITE_CONTACTS;
    private static final String PERMISSION_CALL_PHONE = Manifest.permission.CALL_PHONE;
    private static final String PERMISSION_READ_CALENDAR = Manifest.permission.READ_CALENDAR;
    private static final String PERMISSION_BODY_SENSORS = Manifest.permission.BODY_SENSORS;
    private static final String PERMISSION_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    private static final String PERMISSION_WRITE_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String PERMISSION_RECORD_AUDIO = Manifest.permission.RECORD_AUDIO;
    private static final String PERMISSION_READ_SMS = Manifest.permission.READ_SMS;

    /**
     * Only grantResults[0] is inspected, which matches CAMERA because it is added first; an empty
     * array, as from a cancelled request, also leads to the toast and the app settings page, while
     * denials of the other permissions are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSIONS_REQUEST_CODE:
                if (grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    AppContext.toast("请手动相机权限");
                    mPermissionHelper.startAppSettings();
                }

                break;
        }
    }
}
