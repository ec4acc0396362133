/*
 * Serializable holder of a dynamic's id, which only setId sets.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * 动态，放进Intent里传给动态详情页。
 */
public class Dynamic implements Serializable {
    private long id;

    public void setId(long id) {
        this.id = id;
    }
}
