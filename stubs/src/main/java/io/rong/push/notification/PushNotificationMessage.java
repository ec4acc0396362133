// Stand-in for the RongCloud push client (not served): what a push notification shows.
package io.rong.push.notification;

import io.rong.push.RongPushClient;

public class PushNotificationMessage {
    /**
     * Type and push data can be set but not read back here, unlike the push client's class, which
     * has getters for both.
     */
    private RongPushClient.ConversationType conversationType;
    private String pushContent;
    private String pushData;
    private String senderName;

    public void setConversationType(RongPushClient.ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public String getPushContent() {
        return pushContent;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    public void setPushData(String pushData) {
        this.pushData = pushData;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }
}
