/*
 * Serializable state of the logged-in user, saved inside UserSaveData. Some accessors share one
 * field: getId and getUserId both return userId, and getVipStatus, setVipStatus,
 * getDataConfigState and setDataConfigState all read or write vipStatus.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * 当前登录的用户。
 */
public class User implements Serializable {
    /**
     * Boxed, so it stays null until setUserId is called.
     */
    private Long userId;
    private String token;
    private String rongToken;// 融云token
    private String nickname;
    private String headUrl;
    private Integer vipLevel;// 大于0为会员
    private String vipEndTime;// 会员到期时间 yyyy-MM-dd HH:mm:ss
    /**
     * Shared with the data config state accessors; whichever setter ran last decides what both
     * getters return.
     */
    private Integer vipStatus;// 开通会员后是否已更新运营配置
    private Integer verifyStatus;
    private Double coin;// 银币
    private Double fCoin;
    /**
     * Primitive, so it reads 0 until set, while the boxed fields around it read null.
     */
    private int freeChatFlag;// 1为受免费聊天限制
    private int userType;
    private Double latitude;
    private Double longitude;

    public Long getUserId() {
        return userId;
    }

    /**
     * Reads userId, the same field getUserId returns.
     */
    public Long getId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRongToken() {
        return rongToken;
    }

    public void setRongToken(String rongToken) {
        this.rongToken = rongToken;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public Integer getVipLevel() {
        return vipLevel;
    }

    /**
     * Takes an int that is boxed into vipLevel, so after this call getVipLevel is never null.
     */
    public void setVip(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getVipEndTime() {
        return vipEndTime;
    }

    public void setVipTime(String vipEndTime) {
        this.vipEndTime = vipEndTime;
    }

    public Integer getVipStatus() {
        return vipStatus;
    }

    public void setVipStatus(int vipStatus) {
        this.vipStatus = vipStatus;
    }

    /**
     * Reads vipStatus, so it returns whatever setVipStatus or setDataConfigState stored last.
     */
    public Integer getDataConfigState() {
        return vipStatus;
    }

    public void setDataConfigState(int state) {
        this.vipStatus = state;
    }

    public Integer getVerifyStatus() {
        return verifyStatus;
    }

    public void setVerifyStatus(Integer verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    public Double getCoin() {
        return coin;
    }

    public void setCoin(Double coin) {
        this.coin = coin;
    }

    public void setFCoin(Double fCoin) {
        this.fCoin = fCoin;
    }

    public int getFreeChatFlag() {
        return freeChatFlag;
    }

    public void setFreeChatFlag(int freeChatFlag) {
        this.freeChatFlag = freeChatFlag;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
}
