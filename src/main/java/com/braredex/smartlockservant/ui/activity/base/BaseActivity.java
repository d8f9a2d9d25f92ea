/*
 * Base for the app's screens. onCreate stores the activity as mContext, drops the window title
 * when hasToolBar returns false, and then sets the layout from getLayoutId.
 */
package com.braredex.smartlockservant.ui.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.braredex.smartlockservant.base.BaseApplication;

/**
 * Sets the screen's layout; without a tool bar the window has no title bar.
 */
public abstract class BaseActivity extends FragmentActivity {
    protected Context mContext;

    protected abstract int getLayoutId();

    protected abstract boolean hasToolBar();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        if (!hasToolBar()) {
            // Must run before setContentView. Requesting a window feature after the content is set
            // throws an AndroidRuntimeException.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(getLayoutId());
    }

    /**
     * toastSuccess and toastFail make the same call and differ only in name.
     */
    public void toastSuccess(String msg) {
        BaseApplication.toast(msg);
    }

    public void toastFail(String msg) {
        BaseApplication.toast(msg);
    }
}
