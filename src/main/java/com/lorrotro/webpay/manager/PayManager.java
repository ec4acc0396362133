/*
 * Starts a payment through PayALSDK and later routes the result back to the caller. startPay
 * stores the order number and callback in PayState's static fields before handing off, so
 * notifyResult, which reads them back, only reaches a callback after startPay has run.
 */
package com.lorrotro.webpay.manager;

import android.app.Activity;

import com.lorrotro.webpay.PayALSDK;
import com.lorrotro.webpay.PayState;
import com.lorrotro.webpay.util.RequestBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * 发起支付，并把结果交给等待的 PayCallback（"9000" 为已支付）。
 */
public class PayManager {

    public static void startPay(Activity activity, String outTradeNo, String totalFee, String body, String attach,
                                String goodsTag, String notifyUrl, String nonceStr, String timeStart,
                                String timeExpire, PayCallback callback, String payWay) {
        // Kept in shared static state, so a second startPay replaces the order and callback of the
        // first.
        PayState.pendingOrder = outTradeNo;
        PayState.pendingCallback = callback;
        Map<String, String> order = new HashMap<String, String>();
        order.put("out_trade_no", outTradeNo);
        order.put("total_fee", totalFee);
        // The order map carries the description under the key "subject", not "body".
        order.put("subject", body);
        PayALSDK.pay(activity, payWay, RequestBuilder.buildPayInfoJson(activity, outTradeNo, totalFee, body, attach,
                goodsTag, notifyUrl, nonceStr, timeStart, timeExpire), order);
    }

    /**
     * Does nothing when no payment has registered a callback.
     */
    public static void notifyResult(String result) {
        PayCallback callback = PayState.pendingCallback;
        if (callback == null) {
            return;
        }
        // Only the exact text "9000" counts as paid; any other value, null included, goes to
        // onResult unchanged.
        if ("9000".equals(result)) {
            callback.onSuccess();
        } else {
            callback.onResult(result);
        }
    }
}
