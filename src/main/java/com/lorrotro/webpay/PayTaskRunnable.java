/*
 * Runs Alipay's payV2 on the worker thread with the signed order string. It then posts the result
 * map to PayALSDK.resultHandler as a Message with what = 1, so the result is handled on that
 * handler's thread rather than here.
 */
package com.lorrotro.webpay;

import android.app.Activity;
import android.os.Message;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

final class PayTaskRunnable implements Runnable {

    final PayRequestCallback owner;
    private final Activity activity;
    private final String orderInfo;

    PayTaskRunnable(PayRequestCallback owner, Activity activity, String orderInfo) {
        this.owner = owner;
        this.activity = activity;
        this.orderInfo = orderInfo;
    }

    @Override
    public final void run() {
        PayTask alipay = new PayTask(this.activity);
        Map resultMap = alipay.payV2(this.orderInfo, true);
        Log.i("msp", resultMap.toString());
        Message message = new Message();
        message.what = 1;
        message.obj = resultMap;
        PayALSDK.resultHandler.sendMessage(message);
    }
}
