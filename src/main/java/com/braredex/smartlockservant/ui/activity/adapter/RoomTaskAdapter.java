/*
 * Lists room service tasks, each shown as either text or a recorded voice clip, with a complete
 * button whose taps go to a ListItemClickHelp callback. Voice content holds the clip length and
 * the Base64 audio, separated by "-2". A tap decodes the audio, writes it to one shared temp file
 * and plays it through a single MediaPlayer owned by the adapter. The adapter remembers the
 * playing row's animation and icon, so a new tap first stops the previous clip and restores that
 * row. stop releases the player, after which it cannot play again.
 */
package com.braredex.smartlockservant.ui.activity.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braredex.smartlockservant.R;
import com.braredex.smartlockservant.model.entity.RoomTaskEntity;
import com.braredex.smartlockservant.myinterface.ListItemClickHelp;
import com.braredex.smartlockservant.util.DateUtil;
import com.braredex.smartlockservant.util.encrypt.Base64Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class RoomTaskAdapter extends BaseAdapter {
    private Context context;
    private List<RoomTaskEntity> list;
    /**
     * One player serves every row. It is created with the adapter and reused through reset().
     */
    private MediaPlayer mMediaPlayer = new MediaPlayer();
    /**
     * Set only after a clip starts, and used to restore the previous row when a new clip
     * interrupts it.
     */
    private AnimationDrawable playingAnimation;
    private ImageView playingView;

    private ListItemClickHelp onClickHelp;

    public RoomTaskAdapter(List<RoomTaskEntity> list, Context context, ListItemClickHelp onClickHelp) {
        this.onClickHelp = onClickHelp;
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }
    @Override
    public Object getItem(int i) {
        return list.get(i);
    }
    @Override
    public long getItemId(int i) {
        return i;
    }
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder mholder;
        if (convertView == null) {
            // Inflating with the parent but not attaching lets the row's layout parameters apply.
            convertView = LayoutInflater.from(context).inflate(R.layout.lock_task_item, parent, false);
            mholder = new ViewHolder(convertView);
            convertView.setTag(mholder);
        } else {
            mholder = (ViewHolder) convertView.getTag();
        }
        mholder.tv_TaskName.setText(list.get(position).getService_type());
        mholder.tv_TaskDescription.setText(R.string.room_task_info05);
        // create_time is converted to a long and then formatted by DateUtil for display.
        String time = DateUtil.getFormatTime(DateUtil.getLongTime(list.get(position).getCreate_time()));
        mholder.tv_time.setText(time);
        // Type "1" shows text and "2" shows the voice row. Any other type runs neither branch, so
        // visibility stays as the recycled view last had it.
        if(list.get(position).getContent_type().equals("1")){
            mholder.lin_Mp3.setVisibility(View.GONE);
            mholder.tv_content.setVisibility(View.VISIBLE);
            mholder.tv_content.setText(list.get(position).getContent());
        }else if(list.get(position).getContent_type().equals("2")){

            mholder.lin_Mp3.setVisibility(View.VISIBLE);
            mholder.tv_content.setVisibility(View.GONE);
            String content = list.get(position).getContent();
            // For content "12-2" followed by Base64 text, split[0] is "12" and the label reads
            // "12s". split[1] is decoded on tap.
            String[] split = content.split("-2");
            mholder.tv_Mp3_Time.setText(split[0]+"s");
            mholder.iv_Mp3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImageView imageView = (ImageView)view;
                    // Setting the animation resource makes getDrawable return the
                    // AnimationDrawable that is cast and started below.
                    imageView.setImageResource(R.anim.voice_from_icon);
                    // The entity is read again at tap time, using the position captured when the
                    // row was bound.
                    RoomTaskEntity roomTaskEntity = list.get(position);
                    String content = roomTaskEntity.getContent();
                    String[] split = content.split("-2");
                    byte[] mp3Data = Base64Utils.decode(split[1]);
                    String mp3Path = writeTempMp3(mp3Data);

                    AnimationDrawable voiceAnimation = (AnimationDrawable)imageView.getDrawable();
                    voiceAnimation.start();
                    playMusic(mp3Path,voiceAnimation,imageView);
                }
            });
        }

        final String attendantId =  list.get(position).getAttendant_id();
        // Every branch makes the button visible, so the attendant id does not change it.
        if(attendantId!=null) {
            if (attendantId.equals("null")) {
                mholder.bn_Complete.setVisibility(View.VISIBLE);
            } else {
                mholder.bn_Complete.setVisibility(View.VISIBLE);
            }
        }else{
            mholder.bn_Complete.setVisibility(View.VISIBLE);
        }
        final View view = convertView;
        // The row view and the button id are passed on, so the callback can tell which control in
        // which row was tapped.
        final int completeButtonId = mholder.bn_Complete.getId();
        mholder.bn_Complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickHelp.onClick(view,parent, position, completeButtonId);
            }
        });
        return convertView;

    }


    class ViewHolder {
        private LinearLayout lin_Mp3;/*声音的线性布局*/
        private TextView tv_Mp3_Time;/*声音的时间*/
        private ImageView iv_Mp3;/*声音的图片*/
        private TextView tv_time;
        private TextView tv_TaskName;//服务名称
        private TextView tv_TaskDescription;//服务描述
        private TextView tv_content;
        private ImageView bn_Complete;/*完成按钮*/

        private ViewHolder(View view) {
            lin_Mp3 = (LinearLayout) view.findViewById(R.id.lin_Mp3);
            tv_TaskName = (TextView) view.findViewById(R.id.tv_TaskName);
            tv_TaskDescription = (TextView) view.findViewById(R.id.tv_TaskDescription);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_Mp3_Time = (TextView) view.findViewById(R.id.tv_Mp3_Time);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            iv_Mp3 = (ImageView) view.findViewById(R.id.iv_Mp3);
            bn_Complete = (ImageView) view.findViewById(R.id.bn_Complete);
        }

    }
    public void stop() {
        // After release the shared player cannot be reset or started, so no clip can play once
        // this is called.
        mMediaPlayer.release();
    }
    /**
     * Writes the bytes to a fixed temp.mp3 in the parent of the cache directory. Opening the
     * stream truncates the file, so each play overwrites the previous clip. Any I/O error is
     * printed and the method returns null.
     */
    public String writeTempMp3(byte[] mp3Data){
        File tempMp3 = null;
        // The target folder is the parent of the app's cache directory. The returned path is built
        // from the same pieces after the write completes.
        String path = context.getCacheDir().getParent()+File.separator;
        String savedPath = null;
        try {
            File file = new File(path );
            if(!file.exists()){
                file.mkdirs();
            }
            tempMp3 = new File(file, "temp"
                    + ".mp3");
            if(!tempMp3.exists()){
                tempMp3.createNewFile();
            }
            try (FileOutputStream fos = new FileOutputStream(tempMp3)) {
                fos.write(mp3Data);
                fos.flush();
            }
            savedPath = path+"temp"+".mp3";
            } catch (Exception e) {
                e.printStackTrace();
            }
        return savedPath;
        }


    /**
     * The player is reused, so reset() is required before a new data source can be set. prepare()
     * is synchronous and blocks the calling thread until the clip is ready. Every exception,
     * including a null path from writeTempMp3, is logged and stops the tapped row's animation.
     */
    private void playMusic(String path,final AnimationDrawable voiceAnimation,final ImageView v) {
        try {
           //重置多媒体
            if(mMediaPlayer.isPlaying()){
                mMediaPlayer.stop();
                playingAnimation.stop();
                playingView.setImageResource(R.drawable.chatfrom_voice_playing);
            }
            mMediaPlayer.reset();
            //设置映像地址
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepare();//准备
            mMediaPlayer.start();//播放
            // Recorded only after start succeeds, so a failed clip never becomes the row restored
            // on the next tap.
            playingAnimation = voiceAnimation;
            playingView = v;
            //获取播放音频的时长
            mMediaPlayer.getDuration();
            //动画结束监听
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    voiceAnimation.stop();
                    v.setImageResource(R.drawable.chatfrom_voice_playing);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            voiceAnimation.stop();
            v.setImageResource(R.drawable.chatfrom_voice_playing);
        }
        }
}
