/*
 * Shows one task's details for the boss. The room, task name and assignee come from the extras set
 * by the task list. The rest comes from boss_get_task and is stored in taskDetailsInfo. Type "1"
 * shows text content. Type "2" content holds a duration and Base64 audio separated by "-2".
 * Tapping the voice icon decodes that audio to a temporary file, plays it on the activity's single
 * MediaPlayer and animates the icon until playback ends. onDestroy releases the player.
 */
package com.braredex.smartlockservant.ui.activity.boss;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braredex.smartlockservant.R;
import com.braredex.smartlockservant.api.base.HttpCallBack;
import com.braredex.smartlockservant.api.base.HttpClient;
import com.braredex.smartlockservant.api.base.ResponseBean;
import com.braredex.smartlockservant.model.TaskDetailsInfo;
import com.braredex.smartlockservant.ui.activity.base.BaseActivity;
import com.braredex.smartlockservant.util.LogUtil;
import com.braredex.smartlockservant.util.encrypt.Base64Utils;
import com.braredex.smartlockservant.widget.dialog.ProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class TaskDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * One player serves the activity's whole life. It is reset before each new source and released
     * in onDestroy.
     */
    private MediaPlayer mMediaPlayer = new MediaPlayer();
    private ImageView ig_taskBack;
    private TextView tv_taskTitle,tv_TaskName,tv_TaskCheckStaff,tv_TaskRoomStatus,tv_Taskescription,tv_TaskescriptionContent,tv_TaskTime,tv_TaskAppointWaiter,tv_Task_Mp3_Time;
    private LinearLayout lin_TaskMp3;
    private ImageView iv_TaskMp3;
    //动画播放
    private AnimationDrawable voiceAnimation;

    /**
     * Filled only when the details request succeeds. onClick reads it when the voice icon is
     * tapped.
     */
    private TaskDetailsInfo taskDetailsInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView must run first, because initData writes into the views it looks up.
        initView();
        initData();
    }

    private void initView() {
        ig_taskBack = (ImageView) findViewById(R.id.ig_taskBack);
        tv_taskTitle=(TextView) findViewById(R.id.tv_taskTitle);
        tv_TaskRoomStatus = (TextView) findViewById(R.id.tv_TaskRoomStatus);
        tv_TaskCheckStaff = (TextView) findViewById(R.id.tv_TaskCheckStaff);
        tv_TaskName = (TextView) findViewById(R.id.tv_TaskName);
        tv_Taskescription = (TextView) findViewById(R.id.tv_Taskescription);
        tv_TaskescriptionContent = (TextView) findViewById(R.id.tv_TaskescriptionContent);
        tv_TaskTime = (TextView) findViewById(R.id.tv_TaskTime);
        tv_TaskAppointWaiter = (TextView) findViewById(R.id.tv_TaskAppointWaiter);
        lin_TaskMp3 = (LinearLayout) findViewById(R.id.lin_TaskMp3);
        iv_TaskMp3 = (ImageView) findViewById(R.id.iv_TaskMp3);
        tv_Task_Mp3_Time = (TextView) findViewById(R.id.tv_Task_Mp3_Time);
        ig_taskBack.setOnClickListener(this);
        iv_TaskMp3.setOnClickListener(this);
    }

    private void initData() {
         final String str_taskid, str_roomno,str_taskname,str_taskAssign,str_taskServiceName;
        Intent intent = getIntent();
        str_taskid = intent.getStringExtra("TaskId");
        str_roomno = intent.getStringExtra("Task_RoomNo");
        str_taskname = intent.getStringExtra("TaskName");
        str_taskAssign = intent.getStringExtra("TaskAssign");
        str_taskServiceName = intent.getStringExtra("TaskServiceName");
        // Empty extras and the literal string "null" are both skipped, so the view keeps whatever
        // text it already has.
        if (!str_roomno.equals("")&&!str_roomno.equals("null")){
            tv_taskTitle.setText(str_roomno);
        }
        if (!str_taskname.equals("")&&!str_taskname.equals("null")){
            tv_TaskName.setText(str_taskname);
        }
        // An assign value of "1" shows the named waiter, when a name is present. Any other
        // non-empty value shows the prompt that no waiter is assigned.
        if (!str_taskAssign.equals("")&&!str_taskAssign.equals("null")){
            if (str_taskAssign.equals("1")){
            if (!str_taskServiceName.equals("")&&!str_taskServiceName.equals("null")){
                tv_TaskAppointWaiter.setText(str_taskServiceName);
            }
            }else{
                tv_TaskAppointWaiter.setText("未指定,请指派服务员完成任务");
            }
        }
        // The progress dialog opens in onStart and is dismissed on both success and failure.
        HttpClient.instance().boss_get_task(str_taskid, new HttpCallBack() {
            @Override
            public void onStart() {
                super.onStart();
                ProgressDialog.show(TaskDetailsActivity.this,"正在加载...");
            }

            @Override
            public void onFailure(String error, String message) {
                super.onFailure(error, message);
                ProgressDialog.disMiss();
                LogUtil.log("df1=="+error.toString());
            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                ProgressDialog.disMiss();
                LogUtil.log("df=="+responseBean.toString());
                taskDetailsInfo = responseBean.getData(TaskDetailsInfo.class);
                if(!taskDetailsInfo.getRoom_state().equals("")) {
                    tv_TaskRoomStatus.setText(taskDetailsInfo.getRoom_state());
                }
                // checin_name is a JSON array string, and "" or "[]" leave the view untouched. For
                // ["A","B"] the loop builds "A,B," with a trailing comma. If parsing fails
                // partway, the names gathered so far are still shown.
                if(!taskDetailsInfo.getCheckin_name().equals("")&&!taskDetailsInfo.getCheckin_name().equals("[]")){
                    String checkinNames = "";
                    try {
                        JSONArray jsonArray = new JSONArray(taskDetailsInfo.getCheckin_name());
                        List<String> names = new ArrayList<String>();
                        for ( int i = 0 ; i< jsonArray.length(); i++){
                            names.add(jsonArray.get(i).toString());
                            checkinNames+=names.get(i)+",";
                        }
                    } catch (Exception e) {
                        LogUtil.log(e.toString());
                    }
                    tv_TaskCheckStaff.setText(checkinNames);
                }
                if(!taskDetailsInfo.getTask_type().equals("")){
                    tv_Taskescription.setText(taskDetailsInfo.getTask_type());
                }
                if(!taskDetailsInfo.getCreate_time().equals("")){
                    tv_TaskTime.setText(taskDetailsInfo.getCreate_time());
                }
                if(taskDetailsInfo.getType().equals("1")){
                    tv_TaskescriptionContent.setText(taskDetailsInfo.getTask_content());
                }else if(taskDetailsInfo.getType().equals("2")){
                    lin_TaskMp3.setVisibility(View.VISIBLE);
                    tv_TaskescriptionContent.setVisibility(View.GONE);
                    // For content such as "12-2" followed by the audio data, split[0] is "12" and
                    // the label reads "12s". The text view is hidden in favour of the voice row.
                    String[] split = taskDetailsInfo.getTask_content().split("-2");
                    tv_Task_Mp3_Time.setText(split[0]+"s");
                }
            }

        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_TaskMp3:
                // Content equal to the literal "null" is ignored, so the tap does nothing.
                if(!taskDetailsInfo.getTask_content().equals("null")){
                    ((ImageView) view).setImageResource(R.anim.voice_from_icon);
                    //获取数据
                    byte[] mp3Data = Base64Utils.decode(taskDetailsInfo.getTask_content().split("-2")[1]);
                    String mp3Path = writeTempMp3(mp3Data);
                    //动画设置
                    voiceAnimation = (AnimationDrawable) ((ImageView) view).getDrawable();
                    voiceAnimation.start();
                    //播放音频
                    playMusic(mp3Path,voiceAnimation,((ImageView) view));
                }
                break;
            case R.id.ig_taskBack:
                this.finish();
                break;
            default:
                break;
        }
    }
    //写入临时音频文件并返回路径
    public String writeTempMp3(byte[] mp3Data) {

        // The parent of the cache directory is the app's own data directory. The file is always
        // named temp.mp3, so each tap overwrites the previous audio. If writing throws, null is
        // returned.
        String path = getApplicationContext().getCacheDir().getParent() + File.separator;
        String savedPath = null;
        try {
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            File mp3File = new File(file, "temp.mp3");
            if (!mp3File.exists()) {
                mp3File.createNewFile();
            }


            // try-with-resources closes the stream even if the write fails, before the path is
            // built.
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
    //播放录音
    private void playMusic(String path, final AnimationDrawable voiceAnimation, final ImageView v) {
        try {

            // A tap during playback stops it and restores the static icon. Otherwise reset returns
            // the player to idle, which setDataSource requires, and prepare loads the file
            // synchronously before start.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
                voiceAnimation.stop();
                v.setImageResource(R.drawable.chatfrom_voice_playing);

            } else {
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(path);
                mMediaPlayer.prepare();
                mMediaPlayer.start();
                mMediaPlayer.getDuration();
                // When playback ends on its own, the animation stops and the static icon returns.
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        voiceAnimation.stop();
                        v.setImageResource(R.drawable.chatfrom_voice_playing);

                    }
                });
            }
        } catch (Exception e) {
            // Any failure, such as a null path from writeTempMp3, also stops the animation and
            // restores the icon.
            e.printStackTrace();
            voiceAnimation.stop();
            v.setImageResource(R.drawable.chatfrom_voice_playing);
        }
    }

    @Override
    protected void onDestroy() {
        // Releasing here frees the player's native resources. The player cannot be used after this
        // call.
        mMediaPlayer.release();
        super.onDestroy();
    }

    @Override
    protected boolean hasToolBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_task_details;
    }

}
