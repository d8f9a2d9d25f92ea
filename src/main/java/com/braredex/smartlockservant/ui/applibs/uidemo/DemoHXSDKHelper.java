/*
 * The app's chat helper. It adds a login check based on the saved chat account and the user's
 * session.
 */
package com.braredex.smartlockservant.ui.applibs.uidemo;

import com.braredex.smartlockservant.AppContext;
import com.braredex.smartlockservant.Config;
import com.braredex.smartlockservant.ui.applibs.controller.HXSDKHelper;

/**
 * 本应用的聊天 SDK 帮助类，AppContext 启动时创建。
 */
public class DemoHXSDKHelper extends HXSDKHelper {

    public static DemoHXSDKHelper getInstance() {
        // The stored instance must be a DemoHXSDKHelper, or this cast throws ClassCastException.
        return (DemoHXSDKHelper) HXSDKHelper.getInstance();
    }

    /** 已登录：保存了聊天账号，并且用户已登录（有会话）。 */
    public boolean isLogined() {
        return AppContext.getProperty(Config.CHAT_ID) != null && !AppContext.getShareUserSessinid().equals("");
    }
}
