package cn.pelderix.meetoftuhao.module.mall.bean;

import java.io.Serializable;

/**
 * Saved with CacheStore under "jumpMall"; no member of it is read yet.
 */
public class JumpMall implements Serializable {
}
