/*
 * Writes error-level log lines under the tag "abm", catching any Throwable so logging never
 * propagates a failure to callers.
 */
package com.lorrotro.webpay.util;

import android.util.Log;

public class LogUtil {

    public static void logError(String msg) {
        try {
            Log.e("abm", msg);
            
        } catch (Throwable e) {
        }
    }

    public static void logErrorWithLabel(String label, String msg) {
        try {
            Log.e("abm", label + " : " + msg);
            
        } catch (Throwable e) {
        }
    }
}
