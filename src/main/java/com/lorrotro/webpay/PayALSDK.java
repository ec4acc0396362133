/*
 * Alipay channel entry point: it posts a pay request to the payment server and, on the main
 * thread, reports a what-1 result message to PayManager before clearing the shared pending state.
 */
package com.lorrotro.webpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorrotro.mix.HttpPoster;
import com.lorrotro.webpay.manager.PayManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * 支付宝通道：发送支付请求（应答交给 PayRequestCallback），并把 PayTaskRunnable 的支付结果(what 1)交给等待的回调。
 */
public final class PayALSDK {

    public static final Handler resultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // msg.obj must be a Map; a missing resultStatus is passed on as the text "null".
                PayManager.notifyResult(String.valueOf(((Map<?, ?>) msg.obj).get("resultStatus")));
                // The pending state is cleared only after PayManager has been notified.
                PayState.pendingCallback = null;
                PayState.pendingOrder = null;
            }
        }
    };

    public static void pay(Activity activity, String payWay, JSONObject request, Map<String, String> order) {
        // payWay goes into the query string as given, without encoding.
        HttpPoster.post("/pay?pay_way=" + payWay, request, new PayRequestCallback(order, activity));
    }
}
