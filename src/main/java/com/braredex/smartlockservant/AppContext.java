/*
 * The application object: onCreate stores itself as the shared instance, then sets up the image
 * loader with defaults and runs DemoHXSDKHelper's onInit. Every property goes through one private
 * preferences file named by PREFS, reached through that instance, so the static helpers work only
 * after onCreate has run; before that preferences() throws NullPointerException.
 */
package com.braredex.smartlockservant;

import android.content.Context;
import android.content.SharedPreferences;

import com.braredex.smartlockservant.base.BaseApplication;
import com.braredex.smartlockservant.ui.applibs.uidemo.DemoHXSDKHelper;
import com.braredex.smartlockservant.util.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application. Its properties are kept in shared preferences, so they last across starts.
 */
public class AppContext extends BaseApplication {
    private static final String PREFS = "app_config";
    private static AppContext instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the two inits below, so getInstance already returns this app while they run.
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        new DemoHXSDKHelper().onInit(this);
    }

    public static AppContext getInstance() {
        return instance;
    }

    private static SharedPreferences preferences() {
        return instance.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Null when the key was never set. */
    public static String getProperty(String key) {
        return preferences().getString(key, null);
    }

    public static void setProperty(String key, String value) {
        // commit writes synchronously, so a getProperty straight after sees the new value.
        preferences().edit().putString(key, value).commit();
    }

    /** The session that every request carries; "" when nobody is signed in. */
    public static String getShareUserSessinid() {
        String session = getProperty(Config.SHARE_USERSESSIONID);
        return session == null ? "" : session;
    }

    public static String getShareUserShareAccount() {
        return getProperty(Config.SHARE_ACCOUNT);
    }

    public static void toLog(String msg) {
        LogUtil.log(msg);
    }
}
