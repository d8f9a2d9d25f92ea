package com.braredex.smartlockservant.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.braredex.smartlockservant.api.base.HttpCallBack;
import com.braredex.smartlockservant.api.base.HttpClient;
import com.braredex.smartlockservant.api.base.ResponseBean;
import com.braredex.smartlockservant.base.BaseApplication;

/**
 * 检查更新: asks the server for the latest servant version and compares its version_code with the
 * installed one. A newer version is offered in a dialog whose button opens its download address.
 * A silent check says nothing else; a check the user asked for (isSilent false) also tells that
 * the app is up to date, or that the check failed.
 */
public class VersionUpdateUtil {
    private Activity mActivity;

    public VersionUpdateUtil(Activity activity) {
        this.mActivity = activity;
    }

    public void check(final boolean isSilent) {
        HttpClient.instance().check_latest_app_version("android", "servant", new HttpCallBack() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                try {
                    VersionInfo info = responseBean.getData(VersionInfo.class);
                    int versionCode = mActivity.getPackageManager()
                            .getPackageInfo(mActivity.getPackageName(), 0).versionCode;
                    if (Integer.parseInt(info.version_code) > versionCode) {
                        showUpdateDialog(info);
                    } else if (!isSilent) {
                        BaseApplication.toast("已是最新版本");
                    }
                } catch (Exception e) {
                    LogUtil.log(e.toString());
                    if (!isSilent) {
                        BaseApplication.toast("检查更新失败");
                    }
                }
            }

            @Override
            public void onFailure(String error, String message) {
                super.onFailure(error, message);
                if (!isSilent) {
                    BaseApplication.toast("检查更新失败");
                }
            }
        });
    }

    private void showUpdateDialog(final VersionInfo info) {
        new AlertDialog.Builder(mActivity)
                .setTitle("发现新版本 " + info.version_name)
                .setMessage(info.description)
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.url)));
                    }
                })
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * The result of service.check_latest_app_version.
     */
    private static class VersionInfo {
        private String version_code;
        private String version_name;
        private String url;
        private String description;
    }
}
