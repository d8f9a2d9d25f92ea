package com.braredex.smartlockservant.util.sysbg;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Tints the status bar of a window with a translucent status bar: a view the height of the status
 * bar is laid at the top of the window's decor view, and its background is the tint.
 */
public class SystemBarTintManager {
    private Activity mActivity;
    private View mStatusBarTintView;

    public SystemBarTintManager(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Shows the tint view, adding it to the decor view the first time, or hides it.
     */
    public void setStatusBarTintEnabled(boolean enabled) {
        if (enabled && mStatusBarTintView == null) {
            ViewGroup decorView = (ViewGroup) mActivity.getWindow().getDecorView();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight());
            params.gravity = Gravity.TOP;
            mStatusBarTintView = new View(mActivity);
            mStatusBarTintView.setLayoutParams(params);
            decorView.addView(mStatusBarTintView);
        }
        if (mStatusBarTintView != null) {
            mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setStatusBarTintResource(int res) {
        if (mStatusBarTintView != null) {
            mStatusBarTintView.setBackgroundResource(res);
        }
    }

    /**
     * The system's status_bar_height dimension, 0 when the system has none.
     */
    private int getStatusBarHeight() {
        Resources res = mActivity.getResources();
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? res.getDimensionPixelSize(resourceId) : 0;
    }
}
