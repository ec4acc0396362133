/*
 * Interface through which PayManager.notifyResult delivers a payment's outcome.
 */
package com.lorrotro.webpay.manager;

/**
 * 支付结果：已支付 onSuccess()，否则 onResult(结果)。
 */
public interface PayCallback {
    void onSuccess();

    void onResult(String result);
}
