/*
 * Holds the single chat helper and its settings model. The constructor records the instance that
 * getInstance returns, which is null until one is built. onInit creates the model and copies the
 * saved sound and vibration settings into the chat options.
 */
package com.braredex.smartlockservant.ui.applibs.controller;

import android.content.Context;

import com.braredex.smartlockservant.ui.applibs.uidemo.DemoHXSDKModel;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;

/**
 * 聊天 SDK 帮助类：保存唯一实例和设置模型，启动时把保存的声音、震动设置交给 EMChatManager。
 */
public class HXSDKHelper {
    private static HXSDKHelper me;
    protected DemoHXSDKModel hxModel;

    public HXSDKHelper() {
        // Each new instance replaces the stored one.
        me = this;
    }

    public static HXSDKHelper getInstance() {
        return me;
    }

    public DemoHXSDKModel getModel() {
        return hxModel;
    }

    public void onInit(Context context) {
        // hxModel stays null until onInit runs, so getModel returns null before that.
        hxModel = new DemoHXSDKModel(context);
        EMChatOptions options = EMChatManager.getInstance().getChatOptions();
        options.setNoticeBySound(hxModel.getSettingMsgSound());
        options.setNoticedByVibrate(hxModel.getSettingMsgVibrate());
        EMChatManager.getInstance().setChatOptions(options);
    }
}
