/*
 * Serializable screen metrics and device identifiers; dpToPx rounds half up, e.g. 3 dp at density
 * 1.5 gives 5 px.
 */
package cn.pelderix.meetoftuhao.bean;

import frame.env.EnvInfo;

import java.io.Serializable;

public class DeviceInfo implements Serializable {
    public float density;
    public int screenWidth;// 短边
    public int screenHeight;// 长边
    public String imei;
    public String imsi;
    public EnvInfo envInfo;

    public int dpToPx(int dp) {
        return (int) (dp * density + 0.5f);
    }
}
