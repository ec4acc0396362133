/*
 * Serializable pair of a user and that user's config, stored together as one value.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * 保存在CacheStore "user" 下的用户数据。
 */
public class UserSaveData implements Serializable {
    public User user;
    public UserDataConfig dataConfig;
}
