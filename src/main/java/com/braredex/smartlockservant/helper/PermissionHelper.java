package com.braredex.smartlockservant.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions (API 23+): checks them, asks for the missing ones, and opens the app's
 * settings page so the user can grant a refused one by hand. Asking needs an Activity context; the
 * answer goes to that activity's onRequestPermissionsResult.
 */
public class PermissionHelper {
    private Context mContext;

    public PermissionHelper(Context context) {
        this.mContext = context;
    }

    /**
     * Asks, under requestCode, for those of permissions not granted yet. Nothing is asked when all
     * are granted, below API 23, or when the context is not an Activity.
     */
    public void permissionsCheck(List<String> permissions, int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !(mContext instanceof Activity)) {
            return;
        }
        List<String> denied = new ArrayList<String>();
        for (String permission : permissions) {
            if (!checkPermissions(permission)) {
                denied.add(permission);
            }
        }
        if (denied.size() > 0) {
            ((Activity) mContext).requestPermissions(denied.toArray(new String[denied.size()]), requestCode);
        }
    }

    /**
     * Whether permission is granted to this app.
     */
    public boolean checkPermissions(String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return mContext.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens the system page with this app's details, where its permissions are switched.
     */
    public void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + mContext.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
