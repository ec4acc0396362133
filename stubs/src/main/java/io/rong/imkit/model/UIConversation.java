// Stand-in for the RongCloud IM kit (not served): a conversation-list row, made from the conversation's latest message.
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class UIConversation {
    private final Conversation.ConversationType conversationType;
    private final String senderId;
    private final long time;
    private Message.SentStatus sentStatus;

    /**
     * Copies only four fields of the latest message; the kit's conversation row also holds a
     * title, an unread count and more.
     */
    public UIConversation(Message latest) {
        conversationType = latest.getConversationType();
        senderId = latest.getSenderUserId();
        time = latest.getSentTime();
        sentStatus = latest.getSentStatus();
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getConversationSenderId() {
        return senderId;
    }

    public long getUIConversationTime() {
        return time;
    }

    public Message.SentStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(Message.SentStatus sentStatus) {
        this.sentStatus = sentStatus;
    }
}
