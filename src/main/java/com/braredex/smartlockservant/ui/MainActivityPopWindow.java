/*
 * Full-screen transparent popup showing an on-duty, history and settings menu whose buttons all
 * forward clicks to the listener passed in by the caller. The duty button's label is picked once,
 * at construction, from the is_on_duty property, and a touch listener on the inflated root
 * dismisses the popup based on where a finger is released relative to the llPopMenu view.
 */
package com.braredex.smartlockservant.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.braredex.smartlockservant.AppContext;
import com.braredex.smartlockservant.R;
import com.braredex.smartlockservant.util.LogUtil;

public class MainActivityPopWindow extends PopupWindow {
    Button btnOnDuty, btnHistory, btnSetting;
    View mView;

    public MainActivityPopWindow(Context context, View.OnClickListener onClickListener) {

        super(context);
        mClickListener = onClickListener;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.activity_main_popwindow, null);
        btnOnDuty = (Button) mView.findViewById(R.id.btnOnDuty);
        btnHistory = (Button) mView.findViewById(R.id.btnHistory);
        btnSetting = (Button) mView.findViewById(R.id.btnSetting);

        btnOnDuty.setOnClickListener(onClickListener);
        btnHistory.setOnClickListener(onClickListener);
        btnSetting.setOnClickListener(onClickListener);
        LogUtil.log("aaaaaa", AppContext.getProperty("is_on_duty"));
        // "1" shows the go-off-work label and any other value the go-to-work label; the property
        // must be non-null or equals throws.
        if (AppContext.getProperty("is_on_duty").equals("1")) {
            btnOnDuty.setText(context.getString(R.string.go_off_work));
        } else {
            btnOnDuty.setText(context.getString(R.string.go_to_work));
        }

        this.setContentView(mView);
        // MATCH_PARENT in both directions with a transparent background makes the popup cover the
        // whole window, so taps outside the visible menu still land on mView and reach its touch
        // listener.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        this.setBackgroundDrawable(dw);
        // Dismiss when a touch is released below or to the right of the menu's edges
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Example: with the menu's left at 600 and bottom at 400, a release at x 700 or y
                // 500 dismisses; both checks can fire on one release, calling dismiss twice.
                int left = mView.findViewById(R.id.llPopMenu).getLeft();
                int bottom = mView.findViewById(R.id.llPopMenu).getBottom();
                int y = (int) event.getY();
                int x = (int) event.getX();
                LogUtil.log("paramss left:" + left + " x:" + x + " bottom:" + bottom + " y" + y);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y > bottom) {
                        dismiss();
                    }
                    if (x > left) {
                        dismiss();
                    }
                }
                // Returning true consumes ACTION_DOWN as well, which Android requires for this
                // listener to receive the later ACTION_UP.
                return true;
            }
        });
    }

    View.OnClickListener mClickListener;

}
