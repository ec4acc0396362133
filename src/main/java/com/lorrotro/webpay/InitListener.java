/*
 * Callback for the outcome of SdkManager.init.
 */
package com.lorrotro.webpay;

/**
 * SdkManager.init 的结果。
 */
public interface InitListener {
    void onSuccess();

    void onFailure();
}
