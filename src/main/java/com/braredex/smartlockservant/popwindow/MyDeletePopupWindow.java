package com.braredex.smartlockservant.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.braredex.smartlockservant.R;

/**
 * 删除弹窗: a small popup with one delete button, shown beside a long-pressed task. The button's
 * click goes to the listener; a touch outside closes the popup.
 */
public class MyDeletePopupWindow extends PopupWindow {

    public MyDeletePopupWindow(Context context, View.OnClickListener onClickListener) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_delete_window, null);
        view.findViewById(R.id.tv_PopDelete).setOnClickListener(onClickListener);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }
}
