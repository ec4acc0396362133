/*
 * Stores one value in the private SharedPreferences file "lorrotro_data_1111", picking the typed
 * put method from the value's runtime class.
 */
package com.lorrotro.webpay.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {

    public static void putPref(Context context, String key, Object value) {
        // A null value throws NullPointerException here. A type other than the five handled is not
        // stored, yet commit still runs.
        String typeName = value.getClass().getSimpleName();
        SharedPreferences.Editor editor = context.getSharedPreferences("lorrotro_data_1111", Context.MODE_PRIVATE).edit();
        if ("String".equals(typeName)) {
            editor.putString(key, (String) value);
        } else if ("Integer".equals(typeName)) {
            editor.putInt(key, ((Integer) value).intValue());
        } else if ("Boolean".equals(typeName)) {
            editor.putBoolean(key, ((Boolean) value).booleanValue());
        } else if ("Float".equals(typeName)) {
            editor.putFloat(key, ((Float) value).floatValue());
        } else if ("Long".equals(typeName)) {
            editor.putLong(key, ((Long) value).longValue());
        }
        // commit writes synchronously and blocks the calling thread until the write finishes.
        editor.commit();
    }
}
