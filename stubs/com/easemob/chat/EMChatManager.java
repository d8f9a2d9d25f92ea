// Stand-in for the chat service SDK (com.easemob.chat), written from the app's callers. No chat
// service is reachable: it runs in-process and "delivers" a message by keeping it in memory.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/** The chat client: its options, sending a message and the conversation with a user. */
public class EMChatManager {
    private static EMChatManager instance = new EMChatManager();

    private EMChatOptions chatOptions = new EMChatOptions();
    private List<EMMessage> messages = new ArrayList<>();

    public static EMChatManager getInstance() {
        return instance;
    }

    public EMChatOptions getChatOptions() {
        return chatOptions;
    }

    public void setChatOptions(EMChatOptions options) {
        chatOptions = options;
    }

    public void sendMessage(EMMessage message) {
        messages.add(message);
    }

    /** The messages sent to or received from username, oldest first. */
    public List<EMMessage> getConversation(String username) {
        List<EMMessage> conversation = new ArrayList<>();
        for (EMMessage message : messages) {
            if (username.equals(message.getFrom()) || username.equals(message.getTo())) {
                conversation.add(message);
            }
        }
        return conversation;
    }

    /** There is no connection to close; the kept messages stay, as a local history would. */
    public void logout() {
    }
}
