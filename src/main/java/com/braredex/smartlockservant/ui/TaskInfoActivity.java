/*
 * Shows one task fetched by its id and lets the user act on it: open the room door with a
 * password, claim the task, switch the room's power, mark the task done, and play a voice note
 * attached to the task. onCreate reads the task id and history flag, binds views, attaches
 * listeners, and then calls initData. initData's success callback fills the screen and stores the
 * task in entity. The click handlers later read entity and room_ID from there. The open-door
 * dialog is kept in dialog_open, which is shared by openDoor, the failure dialog and the
 * main-thread handler that closes it three seconds after a successful unlock.
 */
package com.braredex.smartlockservant.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.googlecode.androidilbc.Codec;
import com.braredex.smartlockservant.AppContext;
import com.braredex.smartlockservant.Config;
import com.braredex.smartlockservant.R;
import com.braredex.smartlockservant.api.base.HttpCallBack;
import com.braredex.smartlockservant.api.base.HttpClient;
import com.braredex.smartlockservant.api.base.ResponseBean;
import com.braredex.smartlockservant.base.BaseApplication;
import com.braredex.smartlockservant.model.entity.TaskInfoEntity;
import com.braredex.smartlockservant.recordbyilbc.AudioPlayer;
import com.braredex.smartlockservant.recordbyilbc.Pcm2Wav;
import com.braredex.smartlockservant.ui.activity.base.BaseActivity;
import com.braredex.smartlockservant.ui.activity.boss.entity.Unlockentity;
import com.braredex.smartlockservant.util.DateUtil;
import com.braredex.smartlockservant.util.encrypt.Base64Utils;
import com.braredex.smartlockservant.widget.dialog.ProgressDialog;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务详情
 */
public class TaskInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Filled from the task response in initData. It is not read anywhere else in the shown code.
     */
    private String room_No;
    /**
     * Room id from the loaded task. The power toggle sends it, so it stays null until initData has
     * succeeded.
     */
    private String room_ID;
    private TextView tv_Title;
    private TextView tv_OpenDoor;
    private LinearLayout lin_RoomState;
    private TextView tv_state;
    private TextView tv_Name, tv_TaskName, tv_TaskDescription, tv_content;
    private ImageView bn_Complete;
    private ImageView iv_add;
    private ImageView iv_Mp3;
    private LinearLayout lin_Mp3;
    private TextView tv_Mp3_Time;
    /**
     * Animation of the voice icon. It is set on each tap of iv_Mp3, and handler message 1 stops
     * it.
     */
    private AnimationDrawable voiceAnimation;
    /**
     * Read from the "key_task_id" extra in onCreate. It is sent with the load, claim and complete
     * requests.
     */
    private String task_id;
    /**
     * One player is reused for every playback: playMusic resets it before each new source, and
     * onDestroy releases it.
     */
    private MediaPlayer mMediaPlayer = new MediaPlayer();
    /**
     * Shared instance from AudioPlayer.getInstance(). Only playMusicbyILBC feeds it.
     */
    private AudioPlayer player;
    /**
     * Replaced each time showOpenDoorDialog runs. The failure dialog, openDoor and the handler all
     * dismiss whichever dialog is current.
     */
    private Dialog dialog_open;
    private TextView tv_OpenDoor_In;
    /**
     * True when the screen was opened for a past task. In that case the room-state row, complete
     * button and open-door button stay hidden.
     */
    private boolean ishistory;
    private TextView tvCutOff;
    private TextView tv_time;
    /**
     * Points at record.wav in the root of external storage. It is built in initView.
     */
    private String wavFilePath;
    /**
     * Cleared by handler message 1.
     */
    private boolean isPlaying = false;
    private int n;
    private String task_Time;
    private String task_status;
    /**
     * Null until initData's callback runs. The voice, open-door and retry handlers call methods on
     * it directly.
     */
    private TaskInfoEntity entity;

    /**
     * The order matters: ishistory must be read before initView hides views for history tasks, and
     * initData runs last because its callback writes into the views that initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        task_id = intent.getExtras().getString("key_task_id");
        ishistory = intent.getBooleanExtra(Config.TASKHISTORY, false);
        player = AudioPlayer.getInstance();
        onBack();
        initView();
        setOnClicklistener();
        initData();
    }

    /**
     * Frees the shared MediaPlayer before the activity goes away, so a clip still playing stops
     * with the screen.
     */
    @Override
    protected void onDestroy() {
        mMediaPlayer.release();
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_task_info;
    }

    @Override
    protected boolean hasToolBar() {
        return false;
    }

    private void onBack() {
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Looks up every view the later callbacks write to. The history check here hides the controls
     * before any data arrives.
     */
    private void initView() {
        tvCutOff = (TextView) findViewById(R.id.tvCutOff);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        lin_RoomState = (LinearLayout) findViewById(R.id.lin_RoomState);
        tv_OpenDoor = (TextView) findViewById(R.id.tv_OpenDoor);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        tv_state = (TextView) findViewById(R.id.tv_state);
        tv_Name = (TextView) findViewById(R.id.tv_Name);
        tv_TaskName = (TextView) findViewById(R.id.tv_TaskName);
        tv_TaskDescription = (TextView) findViewById(R.id.tv_TaskDescription);
        tv_TaskDescription.setText(R.string.room_task_info05);
        tv_content = (TextView) findViewById(R.id.tv_content);
        bn_Complete = (ImageView) findViewById(R.id.bn_Complete);
        iv_Mp3 = (ImageView) findViewById(R.id.iv_Mp3);
        lin_Mp3 = (LinearLayout) findViewById(R.id.lin_Mp3);
        tv_Mp3_Time = (TextView) findViewById(R.id.tv_Mp3_Time);
        tv_time = (TextView) findViewById(R.id.tv_time);
        if (ishistory) {
            lin_RoomState.setVisibility(View.GONE); //隐藏房态
            bn_Complete.setVisibility(View.GONE); //隐藏完成按钮
            tv_OpenDoor.setVisibility(View.GONE); //隐藏开门
        }
        // 录音文件路径
        wavFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator
                + "record.wav";
    }

    /**
     * The four main buttons go to this activity's onClick. The voice icon gets its own listener,
     * which decodes and plays the attached clip.
     */
    private void setOnClicklistener() {
        tvCutOff.setOnClickListener(this);
        tv_OpenDoor.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        bn_Complete.setOnClickListener(this);
        iv_Mp3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (!entity.getContent().equals("null")) {
                    ((ImageView) v).setImageResource(R.anim.voice_from_icon);
                    // Voice content has the form "seconds-2payload": the text before "-2" is the
                    // length shown by initData, and the Base64 text after it is decoded and saved
                    // as temp.mp3. For example, "7-2AAAA" shows "7s" and decodes "AAAA".
                    byte[] mp3Data = Base64Utils.decode(entity.getContent().split("-2")[1]);
                    String mp3Path = writeTempMp3(mp3Data);
                    // The image was just set to an animation resource, so its drawable can be cast
                    // to AnimationDrawable and started.
                    voiceAnimation = (AnimationDrawable) ((ImageView) v).getDrawable();
                    voiceAnimation.start();
                    // playMusic toggles: a tap while a clip is playing stops it rather than
                    // starting it again.
                    playMusic(mp3Path, voiceAnimation, (ImageView) v);
                }
            }
        });
    }

    /**
     * Opening the door, claiming the task and completing it all need the stored "is_on_duty"
     * property to equal "1". Otherwise only a toast is shown.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_OpenDoor://智能开门
                if (AppContext.getProperty("is_on_duty").equals("1")) {
                    showOpenDoorDialog(entity.getRoom_id());
                } else {
                    BaseApplication.toast("您 还未上班，不能开门");
                }
                break;
            case R.id.iv_add://添加任务
                if (AppContext.getProperty("is_on_duty").equals("1")) {
                    showClaimTaskDialog();
                } else {
                    BaseApplication.toast("您 还未上班，不能开门");
                }
                break;
            case R.id.tvCutOff://取电
                // The power label decides the request: if it reads ele_turn_on, operation "1" is
                // sent, otherwise "2". getPower then flips the label when the reply code is 1 or
                // 2.
                if (tvCutOff.getText().equals(getString(R.string.ele_turn_on))) {
                    getPower(room_ID, "1");
                } else {
                    getPower(room_ID, "2");
                }
                break;
            case R.id.bn_Complete://完成按钮
                if (AppContext.getProperty("is_on_duty").equals("1")) {
                    setTaskDone();
                } else {
                    BaseApplication.toast("亲 ，请先上班");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 根据房间号获取取电
     */
    void getPower(String room_id, String operation) {
        // onStart shows the loading dialog, and both onSuccess and onFailure dismiss it. Any
        // exception while reading the reply, such as missing data or a null code, ends in the
        // generic failure toast.
        HttpClient.instance().getPower(room_id, operation,new HttpCallBack(){
            @Override
            public void onSuccess(ResponseBean responseBean) {
                PowerEntity data = responseBean.getData(PowerEntity.class);
                ProgressDialog.disMiss();
                try {
                    // Codes "-1", "-2", "-3" and any unknown code just show the server's message.
                    // "1" means power is on, so the label becomes ele_turn_off. "2" means power is
                    // off, so it becomes ele_turn_on. "3" means no power device is configured.
                    if (data.getCode().equals("-1")) {
                        BaseApplication.toast(data.getMsg());
                    } else if (data.getCode().equals("-2")) {
                        BaseApplication.toast(data.getMsg());
                    } else if (data.getCode().equals("-3")) {
                        BaseApplication.toast(data.getMsg());
                    } else if (data.getCode().equals("1")) { //开电
                        BaseApplication.toast(data.getMsg());
                        tvCutOff.setText(getString(R.string.ele_turn_off));
                    } else if (data.getCode().equals("2")) { //关电
                        BaseApplication.toast(data.getMsg());
                        tvCutOff.setText(getString(R.string.ele_turn_on));
                    } else if (data.getCode().equals("3")) { //未配置取电设备
                        BaseApplication.toast("未配置取电设备");
                    } else {
                        BaseApplication.toast(data.getMsg());
                    }
                } catch (Exception e) {
                    toastFail("操作失败，请稍候再试！");
                }
            }

            @Override
            public void onStart() {
                ProgressDialog.show(mContext,R.string.on_loading);
                super.onStart();
            }

            @Override
            public void onFailure(String error, String message) {
                super.onFailure(error, message);
                ProgressDialog.disMiss();
                toastFail("操作失败，请检查网络后重试！");
            }
        });
    }

    /**
     * Shape of the power reply that responseBean.getData maps into. Only code and msg are read
     * here. The no-argument constructor and setters allow it to be filled by reflection-based
     * mapping.
     */
    public static class PowerEntity {
        private String code;
        private String msg;
        private String return_value;

        public PowerEntity(String code, String msg, String return_value) {
            this.code = code;
            this.msg = msg;
            this.return_value = return_value;
        }


        public PowerEntity() {
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getReturn_value() {
            return return_value;
        }

        public void setReturn_value(String return_value) {
            this.return_value = return_value;
        }
    }

    /**
     * Loads the task once and fills the screen. No onFailure or onStart is overridden here, so a
     * failed load leaves the views empty and entity null.
     */
    private void initData() {
        HttpClient.instance().get_Task(task_id, new HttpCallBack() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                entity = responseBean.getData(TaskInfoEntity.class);
                AppContext.toLog(entity.toString());
                tv_Name.setText(entity.getName());
                tv_Title.setText(entity.getRoom_no());
                room_No = entity.getRoom_no();
                room_ID = entity.getRoom_id();
                // create_time is turned into a long and then back into display text by DateUtil.
                String time = DateUtil.getFormatTime(DateUtil.getLongTime(entity.getCreate_time()));
                tv_time.setText(time);

                // Both status and content_type must be numeric strings, or parseInt throws inside
                // the callback.
                int status = Integer.parseInt(entity.getStatus());
                //内容类型:1:文字 2:语音
                int content_Type = Integer.parseInt(entity.getContent_type());
                if (content_Type == 1) {
                    tv_content.setText(entity.getContent());
                } else if (content_Type == 2) {
                    lin_Mp3.setVisibility(View.VISIBLE);
                    tv_content.setVisibility(View.GONE);
                    // Only the part before "-2" is used here, as the clip length in seconds. For
                    // example, content "12-2..." shows "12s".
                    String[] split = entity.getContent().split("-2");
                    tv_Mp3_Time.setText(split[0] + "s");
                }
                // Status codes 1 to 6 map to room states. Any other value leaves tv_state with its
                // layout text.
                if (status == 1) {
                    tv_state.setText("空置，可预订");
                } else if (status == 2) {
                    tv_state.setText("已经预订，未入住");
                } else if (status == 3) {
                    tv_state.setText("已经入住");
                } else if (status == 4) {
                    tv_state.setText("退房，待检查");
                } else if (status == 5) {
                    tv_state.setText("检查完毕，待清洁");
                } else if (status == 6) {
                    tv_state.setText("清洁完毕，待主管检查");
                }
                tv_TaskName.setText(entity.getService_type());
                // The server sends the literal string "null" for an unassigned task. Such a task
                // offers only the claim button, while a claimed task shows the open-door and
                // complete buttons.
                if (entity.getAttendant_id().equals("null")) { //没有接受此任务
                    tv_OpenDoor.setVisibility(View.GONE);
                    bn_Complete.setVisibility(View.GONE);
                    iv_add.setVisibility(View.VISIBLE);
                } else {//已经接受此任务
                    tv_OpenDoor.setVisibility(View.VISIBLE);
                    bn_Complete.setVisibility(View.VISIBLE);
                    iv_add.setVisibility(View.GONE);
                }
                // The branch above can make the open-door and complete buttons visible again, so
                // history mode hides them once more here, after the data has been applied.
                if (ishistory) {
                    lin_RoomState.setVisibility(View.GONE); //隐藏房态
                    bn_Complete.setVisibility(View.GONE); //隐藏完成按钮
                    tv_OpenDoor.setVisibility(View.GONE); //隐藏开门
                }
            }
        });
    }

    /**
     * ilbc 解码并写入pcm文件
     */
    public String writeRecordPcm(byte[] ilbcData) {
        // Decoded output must fit in this 2 MB buffer. Only the first decodedSize bytes are copied out
        // and written.
        byte[] decoded = new byte[1024 * 1024 * 2]; //初始大小为2M
        // decode returns the number of bytes it wrote into decoded. Only that many bytes are
        // copied into bytes.
        int decodedSize = Codec.instance().decode(ilbcData, 0, ilbcData.length, decoded, 0);
        byte[] bytes = new byte[decodedSize];
        System.arraycopy(decoded, 0, bytes, 0, bytes.length);
        // The parent of the cache directory is the app's private data directory. The file name is
        // fixed, so each call overwrites the previous record.pcm. Null is returned, and the error
        // printed, if any step throws.
        String path = getApplicationContext().getCacheDir().getParent()
                + File.separator;// 应用程序数据目录
        String savedPath = null;
        try {
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            File pcmFile = new File(file, "record.pcm");
            if (!pcmFile.exists()) {
                pcmFile.createNewFile();
            }

            // try-with-resources closes the stream even when write throws. The exception is then
            // caught below, and null is returned.
            try (FileOutputStream fos = new FileOutputStream(pcmFile)) {
                fos.write(bytes);
                fos.flush();
            }
            savedPath = path + "record.pcm";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return savedPath;
    }

    /**
     * 将mp3数据写入文件
     */
    public String writeTempMp3(byte[] mp3Data) {
        // temp.mp3 is overwritten on every playback, so only one voice clip is on disk at a time.
        // Null is returned, and the error printed, if writing fails.
        String path = getApplicationContext().getCacheDir().getParent()
                + File.separator;// 应用程序数据目录
        String savedPath = null;
        try {
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            // The file lives in the app's private data directory, the parent of the cache
            // directory. The returned path is built from the same directory string.
            File mp3File = new File(file, "temp.mp3");
            if (!mp3File.exists()) {
                mp3File.createNewFile();
            }
            try (FileOutputStream fos = new FileOutputStream(mp3File)) {
                fos.write(mp3Data);
                fos.flush();
            }
            savedPath = path + "temp.mp3";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return savedPath;
    }

    /**
     * 播放录音
     */
    private void playMusic(String path, final AnimationDrawable voiceAnimation, final ImageView v) {
        // On the first tap the player is idle, so the else branch runs. On a second tap during
        // playback, the caller has already rewritten temp.mp3 and restarted the animation, and
        // this branch stops both the sound and the animation and restores the still icon.
        try {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
                voiceAnimation.stop();
                v.setImageResource(R.drawable.chatfrom_voice_playing);
            } else {
                // reset is needed because a player left stopped or completed from an earlier clip
                // cannot take a new data source directly.
                mMediaPlayer.reset();// 重置为初始状态
                mMediaPlayer.setDataSource(path);
                // prepare is synchronous, so start can follow at once, and the completion listener
                // is in place long before the clip ends.
                mMediaPlayer.prepare();// 缓冲
                mMediaPlayer.start();// 开始
                mMediaPlayer.getDuration();// 获取音乐总时间
                mMediaPlayer
                        .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                voiceAnimation.stop();
                                v.setImageResource(R.drawable.chatfrom_voice_playing);
                            }
                        });

            }
        } catch (Exception e) {
            e.printStackTrace();
            voiceAnimation.stop();
            v.setImageResource(R.drawable.chatfrom_voice_playing);
        }
    }

    /**
     * pcm转wav
     */
    private String pcm2wav(String pcmFilePath, String wavFilePath) {
        // Returns the wav path on success, or null if Pcm2Wav throws.
        Pcm2Wav tool = new Pcm2Wav();
        try {
            tool.convertAudioFiles(pcmFilePath, wavFilePath);
            Log.e("TAG", "PCM Convert into Wav File Successfully");
        } catch (Exception e) {
            Log.e("TAG", "pcm failed to convert into wav File:" + e.getMessage());
            wavFilePath = null;
        }
        return wavFilePath;
    }

    /**
     * 播放ilbc 编译码
     *
     */
    private void playMusicbyILBC(byte[] decode, final AnimationDrawable voiceAnimation, final ImageView v) {
        // This has the same 2 MB limit for decoded audio as writeRecordPcm.
        byte[] decodedData = new byte[1024 * 1024 * 2];//初始长度设为2M
        // Decodes the whole iLBC buffer first, then feeds the decoded bytes to the shared player
        // in 50-byte chunks between startPlaying and stopPlaying.
        player.startPlaying();
        int decodeSize = Codec.instance().decode(decode, 0, decode.length, decodedData, 0);
        Log.e("settingMorningCall", "解码一次 " + decode.length + " 解码后的长度 " + decodeSize);
        byte[] chunk = new byte[50];
        int offset = 0;
        // The count rounds up by adding one whole chunk. For example, decodeSize 120 gives num 3,
        // with copies from offsets 0, 50 and 100. The last chunk's bytes past index 120 come from
        // the unused, zero-filled part of decodedData.
        int num = decodeSize / chunk.length + 1;
        for (int i = 0; i < num; i++) {
            System.arraycopy(decodedData, offset, chunk, 0, chunk.length);
            player.addData(chunk, chunk.length);
            // A fresh array is made for each chunk, so the array just passed to addData is never
            // overwritten.
            chunk = new byte[50];
            // This still adds 50, because the new array has the same length as the old one.
            offset += chunk.length;
        }
        player.stopPlaying();
    }

    /**
     * 领取任务
     */
    private void addMyTask() {
        // Claims the unassigned task for the current user. A data value of "true" switches the
        // screen to the claimed layout without reloading.
        HttpClient.instance().claimNoAttendantTask(task_id, new HttpCallBack() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                if (responseBean.getData().equals("true")) {
                    BaseApplication.toast("任务添加成功");
                    tv_OpenDoor.setVisibility(View.VISIBLE);
                    bn_Complete.setVisibility(View.VISIBLE);
                    iv_add.setVisibility(View.GONE);
                } else {
                    ProgressDialog.disMiss();
                    Toast.makeText(mContext, "领取任务失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 开门
     *
     * @param roomid
     */
    private void showOpenDoorDialog(String roomid) {
        // A new dialog is built on every call and replaces dialog_open, so later dismiss calls act
        // on the newest one.
        dialog_open = new Dialog(this, R.style.OrderDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_opendoor01, null);
        dialog_open.setContentView(view);
        TextView view1 = (TextView) view.findViewById(R.id.tv_title);
        final EditText ed_pdw = (EditText) view.findViewById(R.id.ed_pdw); //编辑框
        final View tvSure = view.findViewById(R.id.tvSure); //确定按钮
        View lin_sureortOpenin = view.findViewById(R.id.lin_SureOrNo); //取消确定
        LinearLayout lin_Open_Before = (LinearLayout) view.findViewById(R.id.lin_Open_Before); //开门按钮之前
        final LinearLayout lin_Open_In = (LinearLayout) view.findViewById(R.id.lin_Open_In); //开门之后
        tv_OpenDoor_In = (TextView) view.findViewById(R.id.tv_OpenDoor_In); //开门
        // Confirm sends whatever password is typed and closes the dialog at once. The three-second
        // auto-close after success then finds it already closed.
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDoor(roomid, ed_pdw.getText().toString(), tv_OpenDoor_In);
                dialog_open.dismiss();
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_open.dismiss();

            }
        });

        /***一次输入4个字符时开门**/
        ed_pdw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() == 4) { //开门
                    openDoor(roomid, editable.toString(), tv_OpenDoor_In);
                }
            }
        });
        dialog_open.show();
    }

    /**
     * 开门失败
     */
    private void showOpenDoorFailureDialog(final String phone) {
        // A separate dialog offers three actions: retry, call, or cancel. Each of them also closes
        // dialog_open.
        final Dialog dialog = new Dialog(this, R.style.OrderDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialogopendoor_failure, null);
        dialog.setContentView(view);
        TextView tv_agin = (TextView) view.findViewById(R.id.tv_agin);
        TextView tv_Contact = (TextView) view.findViewById(R.id.tv_Contact);
        tv_agin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry closes the current door dialog and opens a fresh one for the same room,
                // using entity's room id.
                dialog_open.dismiss();
                showOpenDoorDialog(entity.getRoom_id());
                dialog.dismiss();
            }
        });
        tv_Contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.toast("联系前台妹妹。。");
                Intent intent = new Intent();
                // A DIAL intent with no number just opens the phone's dialer.
                intent.setAction("android.intent.action.DIAL");
                startActivity(intent);
                dialog.dismiss();
                dialog_open.dismiss();
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog_open.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 开门
     *
     * @param roomid
     * @param tv_OpenDoor_In
     */
    private void openDoor(String roomid, String password, final TextView tv_OpenDoor_In) {
        // Sends the room id and password to unlock. A reply code of "1" means the door opened, and
        // return_value then reports how the power switch went.
        HttpClient.instance().service_Unlock(roomid, password, new HttpCallBack() {

            @Override
            public void onSuccess(ResponseBean responseBean) {
                Log.e("TAG", "-------------" + responseBean.toString());
                final Unlockentity data = responseBean.getData(Unlockentity.class);
                if (data.getCode().equals("1")) {
                    // A return_value of "-1" means there is no power device, "0" means power
                    // failed, and any other value means power succeeded. The door is open in all
                    // three cases.
                    if ("-1".equals(data.getReturn_value())) { //-1：还没有取电设备
                        BaseApplication.toast("门已开，取电设备缺失");
                    } else if ("0".equals(data.getReturn_value())) { //0：取电失败
                        BaseApplication.toast("门已开，硬件取电失败");
                    } else { //取电成功
                        BaseApplication.toast("门已开并取电成功");
                    }
                    tv_OpenDoor_In.setText(R.string.dialog_service_opendoor_In);
                    // The wait happens off the main thread. After three seconds, message 0 is
                    // posted to the main-thread handler, which closes the door dialog if it is
                    // still showing.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(3000);
                                handle.sendEmptyMessage(0);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    // On any other code the dialog is closed and the server's message is shown.
                    if (dialog_open.isShowing()) {
                        dialog_open.dismiss();
                    }
                    AppContext.toast(data.getMsg());
                }

            }
        });
    }

    /**
     * 完成任务
     */
    private void setTaskDone() {
        // The screen closes only when the server confirms the task is done. A false result or an
        // unparseable reply keeps it open and shows the failure string.
        HttpClient.instance().set_attendant_task_done(task_id, new HttpCallBack() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                AppContext.toLog("wancheng" + responseBean.toString());
                try {
                    // The whole response is parsed as JSON and must carry a boolean "result". If
                    // it is missing, the task counts as not finished and the screen stays open.
                    JSONObject jsonObject = new JSONObject(responseBean.toString());
                    boolean result = jsonObject.getBoolean("result");

                    if (result) {
                        finish();
                    } else {
                        BaseApplication.toast(R.string.OK_TASK_FAILURE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    BaseApplication.toast(R.string.OK_TASK_FAILURE);
                }
            }
        });
    }

    /**
     * 领取任务
     */
    private void showClaimTaskDialog() {
        // Asks for confirmation before claiming. Confirm closes this dialog first and then sends
        // the claim request.
        final Dialog dialog = new Dialog(this, R.style.OrderDialog);
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.task_add, null);
        dialog.setContentView(view);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                addMyTask();
            }
        });
        dialog.show();
    }

    /**
     * 接受handler传递过来的消息
     */
    private Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (dialog_open.isShowing()) {
                        dialog_open.dismiss();
                    }
                    break;
                // Message 1 resets the playback flag and returns the voice icon to its still
                // image. It uses voiceAnimation, which is set only after the icon has been tapped.
                case 1:
                    isPlaying = false;
                    voiceAnimation.stop();
                    iv_Mp3.setImageResource(R.drawable.chatfrom_voice_playing);
                    break;
                default:
                    break;
            }
        }
    };

}
