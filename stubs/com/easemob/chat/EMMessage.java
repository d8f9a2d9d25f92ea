// Stand-in for the chat service SDK (com.easemob.chat), written from the app's callers.
package com.easemob.chat;

/** A text message from one chat id to another, stamped with the time it was made. */
public class EMMessage {
    private String from;
    private String to;
    private String text;
    private long msgTime;

    public EMMessage(String from, String to, String text) {
        this.from = from;
        this.to = to;
        this.text = text;
        this.msgTime = System.currentTimeMillis();
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getText() {
        return text;
    }

    public long getMsgTime() {
        return msgTime;
    }
}
