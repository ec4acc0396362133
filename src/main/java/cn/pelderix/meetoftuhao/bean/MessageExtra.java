/*
 * Immutable value of one chat message's extra data: the constructor sets all five fields and only
 * getters follow, so a cached instance cannot change after it is created. The three string fields
 * are null when the message lacks them, so readers must check for null.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * 聊天消息extra中的数据，按类型缓存在CacheStore中。
 */
public class MessageExtra implements Serializable {
    private String extraType;// extratype
    private int messageType;// message_type
    private String dateTheme;// date_theme，没有时为null
    private String sex;// sex，没有时为null
    private String contactState;// contact_state，没有时为null

    public MessageExtra(String extraType, int messageType, String dateTheme, String sex, String contactState) {
        this.extraType = extraType;
        this.messageType = messageType;
        this.dateTheme = dateTheme;
        this.sex = sex;
        this.contactState = contactState;
    }

    public String getExtraType() {
        return extraType;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getDateTheme() {
        return dateTheme;
    }

    public String getSex() {
        return sex;
    }

    public String getContactState() {
        return contactState;
    }
}
