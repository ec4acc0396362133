/*
 * Reports the SDK version as a fixed constant; the Context argument is never read.
 */
package com.lorrotro.webpay.manager;

import android.content.Context;

/**
 * 支付 SDK 自身的信息。
 */
public class AppInfo {
    private static final String SDK_VERSION = "1.0";

    public static String getSdkVersion(Context context) {
        return SDK_VERSION;
    }
}
