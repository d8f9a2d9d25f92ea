// Stand-in for the chat service SDK (com.easemob.chat), written from the app's callers.
package com.easemob.chat;

/** Notification options of the chat: sound and vibrate on a new message. */
public class EMChatOptions {
    private boolean noticeBySound = true;
    private boolean noticedByVibrate = true;

    public void setNoticeBySound(boolean noticeBySound) {
        this.noticeBySound = noticeBySound;
    }

    public void setNoticedByVibrate(boolean noticedByVibrate) {
        this.noticedByVibrate = noticedByVibrate;
    }
}
