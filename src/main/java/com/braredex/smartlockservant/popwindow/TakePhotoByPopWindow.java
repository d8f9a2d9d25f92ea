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
 * 头像选择弹窗: a popup along the bottom of the screen with 从相册选择 (tvTakePhoto), 拍照
 * (tvGetPhoto) and 取消 (tvCancel). All three clicks go to the listener, which tells them apart by
 * id; a touch outside closes the popup.
 */
public class TakePhotoByPopWindow extends PopupWindow {

    public TakePhotoByPopWindow(Context context, View.OnClickListener onClickListener) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_take_photo_window, null);
        view.findViewById(R.id.tvTakePhoto).setOnClickListener(onClickListener);
        view.findViewById(R.id.tvGetPhoto).setOnClickListener(onClickListener);
        view.findViewById(R.id.tvCancel).setOnClickListener(onClickListener);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }
}
