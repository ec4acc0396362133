/*
 * Shared static slots for the one payment in progress; PayALSDK.resultHandler sets both back to
 * null after it reports a result.
 */
package com.lorrotro.webpay;

import com.lorrotro.webpay.manager.PayCallback;

/**
 * 进行中的支付：订单号和等待结果的回调。
 */
public final class PayState {
    public static String pendingOrder;
    public static PayCallback pendingCallback;
}
