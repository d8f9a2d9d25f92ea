/*
 * Reads and writes the new-message sound and vibration switches in the private "hx_settings"
 * preferences. Each switch reads as true until it has been written.
 */
package com.braredex.smartlockservant.ui.applibs.uidemo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 新消息提醒设置（声音、震动），保存在 SharedPreferences 中，默认都打开。
 */
public class DemoHXSDKModel {
    /**
     * The file and key names must stay the same, or settings saved earlier are no longer found.
     */
    private static final String PREFS = "hx_settings";
    private static final String KEY_SOUND = "setting_msg_sound";
    private static final String KEY_VIBRATE = "setting_msg_vibrate";

    private SharedPreferences preferences;

    public DemoHXSDKModel(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean getSettingMsgSound() {
        return preferences.getBoolean(KEY_SOUND, true);
    }

    public void setSettingMsgSound(boolean enabled) {
        // commit writes the change before returning, so HXSDKHelper.onInit sees it on the next
        // start.
        preferences.edit().putBoolean(KEY_SOUND, enabled).commit();
    }

    public boolean getSettingMsgVibrate() {
        return preferences.getBoolean(KEY_VIBRATE, true);
    }

    public void setSettingMsgVibrate(boolean enabled) {
        preferences.edit().putBoolean(KEY_VIBRATE, enabled).commit();
    }
}
