/*
 * Shows phone-bill entries exactly as VipPrivilegeAdapter shows privileges; it adds only a
 * constructor.
 */
package cn.pelderix.meetoftuhao.module.pay.adapter;

import android.content.Context;
import android.os.Handler;

import java.util.List;

/**
 * 会员页滚动的话费领取列表，每项一行文字（与特权列表同样显示）。
 */
public class VipPhoneAdapter extends VipPrivilegeAdapter {

    public VipPhoneAdapter(Context context, List<?> phoneBills, Handler handler) {
        super(context, phoneBills, handler);
    }
}
