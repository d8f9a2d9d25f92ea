/*
 * Drives the boss user's settings screen: replacing the avatar from the gallery or camera, opening
 * password change, toggling chat notification sound and vibration, checking for updates and
 * logging out. onCreate wires the views and listeners, then reads the stored notification flags
 * into the two switch icons. A chosen image is shrunk to 100 by 100, shown at once, Base64-encoded
 * and uploaded. On success the stored image address is fetched again, kept in AppContext and shown
 * through ImageLoader. The static ProgressDialog is shared by the upload, the fetch, logout and
 * the 10-second timeout posted through handler, and any of them may dismiss it.
 */
package com.braredex.smartlockservant.ui.activity.boss;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.braredex.smartlockservant.AppContext;
import com.braredex.smartlockservant.Config;
import com.braredex.smartlockservant.R;
import com.braredex.smartlockservant.api.base.HttpCallBack;
import com.braredex.smartlockservant.api.base.HttpClient;
import com.braredex.smartlockservant.api.base.ResponseBean;
import com.braredex.smartlockservant.base.BaseApplication;
import com.braredex.smartlockservant.helper.PermissionHelper;
import com.braredex.smartlockservant.popwindow.TakePhotoByPopWindow;
import com.braredex.smartlockservant.ui.LoginByChoiseActivity;
import com.braredex.smartlockservant.ui.ModifyPasswordActivity;
import com.braredex.smartlockservant.ui.activity.base.BaseActivity;
import com.braredex.smartlockservant.ui.applibs.controller.HXSDKHelper;
import com.braredex.smartlockservant.ui.applibs.uidemo.DemoHXSDKHelper;
import com.braredex.smartlockservant.ui.applibs.uidemo.DemoHXSDKModel;
import com.braredex.smartlockservant.util.BitmapUtil;
import com.braredex.smartlockservant.util.ImageUtil;
import com.braredex.smartlockservant.util.LogUtil;
import com.braredex.smartlockservant.util.VersionUpdateUtil;
import com.braredex.smartlockservant.util.encrypt.Base64Utils;
import com.braredex.smartlockservant.widget.dialog.ProgressDialog;
import com.yuntongxun.ecsdk.ECDevice;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 老板端我的设置功能界面
 */
public class BossSettingActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout linImg;        // 头像替换
    private LinearLayout linChangPwd;   // 密码修改

    private LinearLayout linNotityVoice;    // 消息提醒：声音
    private LinearLayout linNotityShock;    // 消息提醒：震动

    private LinearLayout linUpdate;    // 更新
    private ImageView ivToVoid;        // 开关：声音
    private ImageView ivToShock;       // 开关：震动
    private TextView tvName;
    private ImageView ivLogOut;        // 退出

    private ImageView ivHead;          // 头像

    /**
     * Request codes that onActivityResult uses to tell the three result sources apart. Because
     * they are not final, they cannot be switch case labels, so that method compares them with an
     * if/else chain.
     */
    private static int CAMERA_REQUEST_CODE = 11; // 相机
    private static int GALLERY_REQUEST_CODE = 12; // 相册
    private static int CROP_REQUEST_CODE = 13;    // 裁剪
    /**
     * Set only by the gallery branch of onActivityResult, to the file path resolved from the
     * returned Uri; it may be null there.
     */
    private String headImagePath;
    private TakePhotoByPopWindow photoByPopWindow;

    private EMChatOptions chatOptions;
    private DemoHXSDKModel model;

    private PermissionHelper mPermissionHelper;
    /**
     * Kept apart from the activity result codes 11 to 13 and matched only in
     * onRequestPermissionsResult.
     */
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 21;
    private static final String CAMERA_PERMISSION = Manifest.permission.CAMERA;
    /**
     * Holds the camera permission once, added in onCreate, and is handed to permissionsCheck when
     * the camera route lacks permission.
     */
    private List<String> listPermission = new ArrayList<>();


    /**
     * Built in a field initializer, so it binds to the main thread's looper and handleMessage may
     * touch views. Message 1 comes from the timer thread in uploadHeadImage.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    // Message 0 must carry a Bitmap in obj; any other object type throws
                    // ClassCastException here.
                    Bitmap bm = (Bitmap) msg.obj;
                    ivHead.setImageBitmap(bm);
                }
                break;
                // Timeout from uploadHeadImage. The failure toast appears only if the progress dialog
                // is still up. A finished upload has already dismissed it, so a late timeout does
                // nothing.
                case 1: {
                    // 超时
                    if (ProgressDialog.dialog.isShowing()) {
                        ProgressDialog.disMiss();
                        BaseApplication.toast("图片上传失败");
                    }
                }
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any click can occur, because the camera item in the avatar popup calls
        // into it.
        mPermissionHelper = new PermissionHelper(this);
        listPermission.add(CAMERA_PERMISSION);
        onBack();
        initView();
        // Must follow initView, since it attaches this activity to fields that initView assigns;
        // called earlier, it would throw NullPointerException on the null views.
        setClickListener();
        setMyHuanXin();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_boss_setting;
    }

    @Override
    protected boolean hasToolBar() {
        // No toolbar is requested; the layout carries its own back image, which onBack wires.
        return false;
    }

    private void onBack() {
        // Finishes without setting a result, so the caller sees the default cancelled result.
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initView() {
        linImg = (LinearLayout) findViewById(R.id.linImg);
        linChangPwd = (LinearLayout) findViewById(R.id.linChangPwd);
        linNotityVoice = (LinearLayout) findViewById(R.id.linNotityVoice);
        linNotityShock = (LinearLayout) findViewById(R.id.linNotityShock);
        linUpdate = (LinearLayout) findViewById(R.id.linUpdate);
        tvName = (TextView) findViewById(R.id.tvName);

        ivHead = (ImageView) findViewById(R.id.ivHead);
        // The avatar kept by the last upload; with none kept the layout's pic_portrait stays.
        if (AppContext.getProperty(Config.MYIMG) != null) {
            showHead(AppContext.getProperty(Config.MYIMG));
        }

        ivToVoid = (ImageView) findViewById(R.id.ivToVoid);
        ivToShock = (ImageView) findViewById(R.id.ivToShock);
        ivLogOut = (ImageView) findViewById(R.id.ivLogOut);
        // A null stored username shows as empty text, because TextView treats null as an empty
        // string.
        tvName.setText(AppContext.getProperty(Config.SHARE_USERNAME));
    }

    private void setClickListener() {
        linImg.setOnClickListener(this);
        linChangPwd.setOnClickListener(this);
        linUpdate.setOnClickListener(this);
        ivToVoid.setOnClickListener(this);
        ivToShock.setOnClickListener(this);
        ivLogOut.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linImg: {
                // A tap on the avatar row toggles the popup: it is dismissed if showing; otherwise
                // a new popup with a fresh item listener is built and shown.
                if (null != photoByPopWindow && photoByPopWindow.isShowing()) {
                    //判断是否显示，true显示，false不显示
                    photoByPopWindow.dismiss();
                } else {
                    // 监听相机相册
                    photoByPopWindow = new TakePhotoByPopWindow(getApplicationContext(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                // Despite its id, this item opens the gallery picker over external
                                // images, and the pick returns to onActivityResult under
                                // GALLERY_REQUEST_CODE.
                                case R.id.tvTakePhoto: {

                                    // 相册
                                    Intent wrapperIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    startActivityForResult(wrapperIntent, GALLERY_REQUEST_CODE);
                                    photoByPopWindow.dismiss();
                                }
                                break;
                                case R.id.tvGetPhoto: {

                                    // The camera route first requires mounted external storage and
                                    // then the permission. Without the permission, a request is
                                    // made with CAMERA_PERMISSION_REQUEST_CODE, and the camera is launched
                                    // later from onRequestPermissionsResult.
                                    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                        AppContext.toast("SD卡不可用！");
                                        // This early return skips the dismiss below, so the popup
                                        // stays open after the storage toast.
                                        return;
                                    }

                                    // No EXTRA_OUTPUT is given, so the camera app returns only a
                                    // small thumbnail in the "data" extra, which the camera branch
                                    // of onActivityResult reads.
                                    if (mPermissionHelper.checkPermissions(CAMERA_PERMISSION)) {
                                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        startActivityForResult(intent, CAMERA_REQUEST_CODE);
                                    } else {
                                        mPermissionHelper.permissionsCheck(listPermission, CAMERA_PERMISSION_REQUEST_CODE);
                                    }

                                    photoByPopWindow.dismiss();
                                }
                                break;
                                case R.id.tvCancel: {
                                    photoByPopWindow.dismiss();
                                }
                                break;
                            }
                        }
                    });
                    // Anchored to the avatar row passed into the outer onClick, at the bottom of
                    // the window with no offset.
                    photoByPopWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                }
            }
            break;
            case R.id.linChangPwd: {
                Intent i = new Intent(getApplicationContext(), ModifyPasswordActivity.class);
                i.putExtra("modify_action", "modify_login");
                startActivity(i);
            }
            break;
            case R.id.ivToVoid: {
                setupSound();
            }
            break;
            case R.id.ivToShock: {
                setupVibration();
            }
            break;
            case R.id.linUpdate: {
                // 检查更新
                VersionUpdateUtil updateUtil = new VersionUpdateUtil(this);
                updateUtil.check(false);
            }
            break;
            case R.id.ivLogOut:
                // 退出
                logout();
                break;
            default:
                break;
        }
    }

    private void setMyHuanXin() {
        //声音开关状态
        chatOptions = EMChatManager.getInstance().getChatOptions();
        // chatOptions and model are cached here because setupSound and setupVibration rely on them.
        // This must run after initView because it sets the switch icons.
        model = (DemoHXSDKModel) HXSDKHelper.getInstance().getModel();
        // The model's two flags alone decide the initial icons; chatOptions is only cached here
        // and written later by the toggles.
        if (model.getSettingMsgSound()) {
            ivToVoid.setImageResource(R.drawable.btn_setting_open);
        } else {
            ivToVoid.setImageResource(R.drawable.btn_setting_close);
        }

        //震动开关状态
        if (model.getSettingMsgVibrate()) {
            ivToShock.setImageResource(R.drawable.btn_setting_open);
        } else {
            ivToShock.setImageResource(R.drawable.btn_setting_close);
        }
    }

    //通知声音
    private void setupSound() {
        // Flips the stored sound flag. It reads the current value from the cached model, then
        // updates chatOptions, swaps the icon, pushes the options to the chat manager and writes
        // the new flag through HXSDKHelper's model. For example, with sound on, one tap leaves
        // options, icon and model all off, and a second tap turns them all back on. Each tap reads
        // model again, so toggling relies on that write reaching the object cached in model.
        if (model.getSettingMsgSound()) {
            chatOptions.setNoticeBySound(false);
            ivToVoid.setImageResource(R.drawable.btn_setting_close);
            EMChatManager.getInstance().setChatOptions(chatOptions);
            HXSDKHelper.getInstance().getModel().setSettingMsgSound(false);
        } else {
            chatOptions.setNoticeBySound(true);
            ivToVoid.setImageResource(R.drawable.btn_setting_open);
            EMChatManager.getInstance().setChatOptions(chatOptions);
            HXSDKHelper.getInstance().getModel().setSettingMsgSound(true);
        }
    }

    //通知震动
    private void setupVibration() {
        // Same four-step flip as setupSound, applied to the vibration flag and its icon.
        if (model.getSettingMsgVibrate()) {
            chatOptions.setNoticedByVibrate(false);
            ivToShock.setImageResource(R.drawable.btn_setting_close);
            EMChatManager.getInstance().setChatOptions(chatOptions);
            HXSDKHelper.getInstance().getModel().setSettingMsgVibrate(false);
        } else {
            chatOptions.setNoticedByVibrate(true);
            ivToShock.setImageResource(R.drawable.btn_setting_open);
            EMChatManager.getInstance().setChatOptions(chatOptions);
            HXSDKHelper.getInstance().getModel().setSettingMsgVibrate(true);
        }
    }

    /**
     * 退出登录
     */
    private void logout() {
        // 退出
        HttpClient.instance().boss_login_out(AppContext.getShareUserShareAccount(), new HttpCallBack() {
            @Override
            public void onStart() {
                super.onStart();
                ProgressDialog.show(BossSettingActivity.this, R.string.on_loading);
            }

            @Override
            public void onSuccess(ResponseBean obj) {
                ProgressDialog.disMiss();
                try {
                    // The response text must be JSON with a string "result". A parse error or
                    // missing key jumps to the outer catch, which only logs, so the user sees no
                    // toast and stays on this screen.
                    JSONObject jsonObject = new JSONObject(obj.toString());
                    String result = jsonObject.getString("result");
                    if (result.equals("true")) {
                        // Clears the account under the literal key "SHARE_ACCOUNT" and the session
                        // id, storing empty strings rather than removing them.
                        AppContext.setProperty("SHARE_ACCOUNT", "");
                        AppContext.setProperty(Config.SHARE_USERSESSIONID, "");
                        // Chat logout runs only when that helper reports a login. Its exceptions
                        // are logged so the later steps still run.
                        if (DemoHXSDKHelper.getInstance().isLogined()) {
                            try {
                                // 环信退出
                                EMChatManager.getInstance().logout();
                            } catch (Exception e) {
                                Log.e("TAG", "-e=" + e.toString());
                            }
                        }

                        try {
                            // 云通讯退出
                            if (!AppContext.getProperty(Config.ISEMPTY).equals("null")) {
                                // unInitial runs inside the logout callback, so the device is
                                // released only after its logout completes.
                                ECDevice.logout(new ECDevice.OnLogoutListener() {
                                    @Override
                                    public void onLogout() {
                                        // 释放
                                        ECDevice.unInitial();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            Log.e("TAG", "-e=" + e.toString());
                        }

                        // This activity is not finished here, so it stays in the task below the
                        // login chooser.
                        startActivity(new Intent(getApplicationContext(), LoginByChoiseActivity.class));
                    } else {
                        BaseApplication.toast("退出失败，请检查网络连接...");
                    }
                } catch (Exception e) {
                    LogUtil.log(e.toString());
                }
            }

            @Override
            public void onFailure(String error, String message) {
                super.onFailure(error, message);
                ProgressDialog.disMiss();
                BaseApplication.toast("退出失败，请检查网络连接...");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera branch ignores resultCode. A cancelled capture usually returns null data and
        // lands in this toast.
        if (requestCode == CAMERA_REQUEST_CODE) {
            //相机
            if (data == null) {
                Toast.makeText(getApplicationContext(), "图片不正确", Toast.LENGTH_LONG).show();
                return;
            }
            //处理照相完毕
            Bundle bundle = data.getExtras();
            if (null != bundle) {
                // The thumbnail is scaled to 100 by 100 before display and upload. Unlike the
                // gallery branch, no progress dialog is shown before uploadHeadImage starts.
                Bitmap bm = bundle.getParcelable("data");
                bm = ImageUtil.zoomBitmap(bm, 100, 100);
                ivHead.setImageBitmap(bm);
                // 需要通过网络上传到服务器，显示从服务器拿到的图片-------------
                uploadHeadImage(bm);
            }

        } else if (requestCode == GALLERY_REQUEST_CODE) {
            //调用系统相册，完成图片的选择。返回结果
            Uri result_uri = (null != data && resultCode == RESULT_OK) ? data.getData() : null;

            if (result_uri == null) {
                return;
            }
            String imagePath = null;
            String scheme = result_uri.getScheme();
            // The path is resolved three ways. With no scheme or the file scheme, the Uri's own
            // path is used. With the content scheme, the MediaStore DATA column is queried. Any
            // other scheme leaves imagePath null, which ends in the "image selection error" toast
            // below.
            if (scheme == null)
                imagePath = result_uri.getPath();
            else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                imagePath = result_uri.getPath();
            } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {

                Cursor cursor = getApplicationContext().getContentResolver().query(result_uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        // getColumnIndex returns -1 when the column is absent, and the path then
                        // stays null.
                        if (index > -1) {
                            imagePath = cursor.getString(index);
                        }
                    }
                    // The cursor is closed whether or not a row was found.
                    cursor.close();
                }
            }
            headImagePath = imagePath;

            // Rejects null, the literal text "null" and the empty string before loading.
            if (headImagePath != null && !headImagePath.equals("null") && !headImagePath.equals("")) {
                try {
                    // Loads a 100 by 100 thumbnail from the file. If loading throws, the catch
                    // only prints the trace, and no dialog or upload happens because both come
                    // after this call.
                    Bitmap bitmap = ImageUtil.loadImgThumbnail(headImagePath, 100, 100);
                    LogUtil.log("bm=" + bitmap);
                    ivHead.setImageBitmap(bitmap);

                    // Shown before the upload starts, then dismissed by the upload callbacks or by
                    // the 10-second timeout message.
                    ProgressDialog.show(this, "正在上传");
                    // 通过网络上传到服务器，并显示从服务器拿到的图片
                    uploadHeadImage(bitmap);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // 图片为空
                Toast.makeText(getApplicationContext(), "图片选择错误", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == CROP_REQUEST_CODE) {
            // The crop result only replaces the displayed bitmap; nothing from this branch is
            // uploaded.
            if (data == null) {
                return;
            }
            //取得裁剪后的图片
            Bitmap bm = data.getExtras().getParcelable("data");
            LogUtil.log("bm=" + bm);
            ivHead.setImageBitmap(bm);
        }
        // Reached only when no branch returned early; the early returns at the null checks skip
        // this call.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 上传图片处理
     */
    private void uploadHeadImage(Bitmap bm) {

        // The timer starts before the request and is never cancelled, so every upload posts
        // message 1 ten seconds later from this background thread, whatever the outcome.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(10000);
                    handler.sendEmptyMessage(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

        // The bitmap is turned into bytes, and those bytes into a Base64 string sent as the
        // head_image parameter.
        byte[] bytes = BitmapUtil.Bitmap2Bytes(bm);
        String head_image = Base64Utils.encode(bytes);
        HttpClient.instance().set_boss_head_image(head_image, new HttpCallBack() {

            @Override
            public void onSuccess(ResponseBean obj) {
                ProgressDialog.disMiss();
                Log.e("TAAG", "-----》" + obj.toString());
                // A failure response is only logged here with no toast. The dialog was already
                // dismissed on the line above.
                if (obj.isFailure()) {
                    LogUtil.log("上传失败！");
                } else {
                    try {
                        JSONTokener jsonTokener = new JSONTokener(obj.toString());
                        JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                        String result = jsonObject.getString("result");
                        // Only a "true" result triggers a fresh fetch of the stored avatar
                        // address; that fetch shows its own loading dialog.
                        if (result.equals("true")) {
                            get_boss_head_image();
                        } else {
                            BaseApplication.toast("上传失败！");
                        }
                    } catch (Exception e) {
                        LogUtil.log(e.toString());
                    }
                }
            }

            @Override
            public void onFailure(String error, String message) {
                super.onFailure(error, message);
                ProgressDialog.disMiss();
                BaseApplication.toast("图片上传失败");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialog.disMiss();
            }
        });
    }

    private void showHead(String address) {
        // Failed loads fall back to pic_portrait. Memory and disk caching are off, so every call
        // downloads again. RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4, so a 100 by
        // 100 avatar takes 20,000 bytes rather than 40,000.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.pic_portrait).cacheInMemory(false).cacheOnDisk(false).bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoader.getInstance().displayImage(address, ivHead, options);
    }

    /**
     * 获取上传的头像
     */
    private void get_boss_head_image() {
        HttpClient.instance().get_boss_head_image(new HttpCallBack() {

            @Override
            public void onStart() {
                super.onStart();
                ProgressDialog.show(BossSettingActivity.this, "正在加载...");
            }

            @Override
            public void onSuccess(ResponseBean obj) {

                try {
                    JSONTokener jsonTokener = new JSONTokener(obj.toString());
                    JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                    // An empty result changes nothing and keeps the locally set bitmap. A
                    // non-empty one is stored under the literal key "myimg" and displayed.
                    // initView reads Config.MYIMG at the next launch, so the avatar persists only
                    // if those two keys name the same property.
                    if (!jsonObject.getString("result").equals("")) {

                        AppContext.setProperty("myimg", jsonObject.getString("result"));
                        showHead(jsonObject.getString("result"));
                    }
                } catch (Exception e) {
                    LogUtil.log(e.toString());
                }

            }

            @Override
            public void onFailure(String error, String message) {
                super.onFailure(error, message);
                ProgressDialog.disMiss();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialog.disMiss();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case CAMERA_PERMISSION_REQUEST_CODE:
                // An empty grantResults array, as when the request is interrupted, counts as a
                // denial. Only the first entry is checked because listPermission holds the one
                // camera permission. On a grant, the capture starts here instead of in onClick.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, CAMERA_REQUEST_CODE);
                } else {
                    // Permission Denied
                    AppContext.toast("请手动相机权限");
                    // A denial shows a toast and then opens this app's system settings page, so
                    // the user can grant the permission by hand.
                    mPermissionHelper.startAppSettings();
                }
                break;
            default:
                break;
        }
    }
}
