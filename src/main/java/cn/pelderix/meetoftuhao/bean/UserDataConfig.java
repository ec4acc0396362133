/*
 * Serializable pair of free chat limits: how many partners and how many messages per partner. Both
 * ints read 0 until set.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * 用户的运营配置，其中有免费聊天的限制。
 */
public class UserDataConfig implements Serializable {
    private int freeChatUserLimit;// 可免费聊天的人数
    private int freeChatMessageLimit;// 每人可免费发送的消息数

    public int getFreeChatUserLimit() {
        return freeChatUserLimit;
    }

    public void setFreeChatUserLimit(int freeChatUserLimit) {
        this.freeChatUserLimit = freeChatUserLimit;
    }

    public int getFreeChatMessageLimit() {
        return freeChatMessageLimit;
    }

    public void setFreeChatMessageLimit(int freeChatMessageLimit) {
        this.freeChatMessageLimit = freeChatMessageLimit;
    }
}
