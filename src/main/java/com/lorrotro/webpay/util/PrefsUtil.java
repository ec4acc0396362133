package com.lorrotro.webpay.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {

    public static void putPref(Context context, String key, Object value) {
        String magic = value.getClass().getSimpleName();
        SharedPreferences.Editor editor = context.getSharedPreferences("lorrotro_data_1111", 0).edit();
        if ("String".equals(magic)) {
            editor.putString(key, (String) value);
        } else if ("Integer".equals(magic)) {
            editor.putInt(key, ((Integer) value).intValue());
        } else if ("Boolean".equals(magic)) {
            editor.putBoolean(key, ((Boolean) value).booleanValue());
        } else if ("Float".equals(magic)) {
            editor.putFloat(key, ((Float) value).floatValue());
        } else if ("Long".equals(magic)) {
            editor.putLong(key, ((Long) value).longValue());
        }
        editor.commit();
    }
}
