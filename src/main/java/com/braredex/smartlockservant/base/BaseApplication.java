package com.braredex.smartlockservant.base;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

/**
 * Holds the running application so that code without a context of its own can reach one.
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context context() {
        return instance;
    }

    public static void toast(String msg) {
        Toast.makeText(instance, msg, Toast.LENGTH_SHORT).show();
    }

    public static void toast(int resId) {
        toast(instance.getString(resId));
    }
}
