/*
 * Chat screen for one conversation. The other side's id comes from the intent extra "userId" and
 * the title from the nickname extra. The list adapter is built over what
 * EMChatManager.getConversation returns for that id. Each row is labelled "我" or with the nickname
 * by comparing the message's recipient with userId. Sending builds an EMMessage from the saved
 * chat id to userId, sends it, appends it to the adapter, clears the input and scrolls to the
 * newest row.
 */
package com.braredex.smartlockservant.ui.applibs.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.braredex.smartlockservant.AppContext;
import com.braredex.smartlockservant.Config;
import com.braredex.smartlockservant.R;
import com.braredex.smartlockservant.ui.activity.base.BaseActivity;
import com.braredex.smartlockservant.util.DateUtil;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

/**
 * 聊天界面：与 userId 的会话记录，以及发送文字消息的输入框。
 */
public class ChatActivity extends BaseActivity {

    private ListView lv_Chat;
    private EditText et_ChatMsg;
    private ArrayAdapter<EMMessage> adapter;
    private String userId;
    private String nickName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getIntent().getStringExtra("userId");
        nickName = getIntent().getStringExtra(Config.NICKNAME);

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_Title)).setText(nickName);

        lv_Chat = (ListView) findViewById(R.id.lv_Chat);
        et_ChatMsg = (EditText) findViewById(R.id.et_ChatMsg);
        // The adapter's rows come from the conversation returned for userId when the screen opens.
        adapter = new ArrayAdapter<EMMessage>(this, R.layout.chat_item, EMChatManager.getInstance().getConversation(userId)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row keeps its views and is filled again below.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.chat_item, parent, false);
                }
                EMMessage message = getItem(position);
                TextView tv_ChatFrom = (TextView) convertView.findViewById(R.id.tv_ChatFrom);
                TextView tv_ChatText = (TextView) convertView.findViewById(R.id.tv_ChatText);
                // 发给对方的是自己的消息，靠右显示
                boolean isMine = userId.equals(message.getTo());
                // The header is the speaker then two spaces then the time, formatted by
                // DateUtil.getFormatTime(long) as yyyy-MM-dd HH:mm.
                tv_ChatFrom.setText((isMine ? "我" : nickName) + "  " + DateUtil.getFormatTime(message.getMsgTime()));
                tv_ChatText.setText(message.getText());
                // Gravity is set on every bind because a recycled row may still carry the other
                // side's alignment.
                tv_ChatFrom.setGravity(isMine ? Gravity.RIGHT : Gravity.LEFT);
                tv_ChatText.setGravity(isMine ? Gravity.RIGHT : Gravity.LEFT);
                return convertView;
            }
        };
        lv_Chat.setAdapter(adapter);
        // Scrolls to the last message when the screen opens.
        lv_Chat.setSelection(adapter.getCount() - 1);

        ((Button) findViewById(R.id.btn_ChatSend)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = et_ChatMsg.getText().toString();
                // Input that is empty or only whitespace is not sent. Other text is sent
                // untrimmed.
                if (text.trim().length() == 0) {
                    return;
                }
                // The sender is the chat account saved under Config.CHAT_ID, and the recipient is
                // the userId of this screen.
                EMMessage message = new EMMessage(AppContext.getProperty(Config.CHAT_ID), userId, text);
                EMChatManager.getInstance().sendMessage(message);
                // The message is added to the adapter right away, so it shows without waiting for
                // any reply.
                adapter.add(message);
                et_ChatMsg.setText("");
                lv_Chat.setSelection(adapter.getCount() - 1);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    protected boolean hasToolBar() {
        return false;
    }
}
