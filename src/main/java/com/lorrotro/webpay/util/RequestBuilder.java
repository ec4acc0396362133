package com.lorrotro.webpay.util;

import android.content.Context;

import com.lorrotro.webpay.manager.AppInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestBuilder {

    public static JSONObject buildPostUpdateJson(Context paramContext) {
        JSONObject jSONObject = null;
        String params = "{\"mch_id\":" + quote(DeviceUtil.getMchId(paramContext)) + ",\"channel\":" + quote(DeviceUtil.getChannel(paramContext)) + ",\"app_ver\":" + quote(DeviceUtil.getVersionName(paramContext)) + ",\"sdk_ver\":" + quote(AppInfo.getSdkVersion(paramContext)) + ",\"device_info\":" + DeviceUtil.getDeviceInfoJson(paramContext) + "}";
        String params2 = params.trim();
        LogUtil.logError("getPostUpdate=" + params2);
        try {
            jSONObject = new JSONObject(params2);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return jSONObject;
    }

    public static JSONObject buildCheckOrderJson(Context paramContext, String transaction_id, String out_trade_no) {
        JSONObject jSONObject = null;
        String params = "{" +
                "\"out_trade_no"+"\":" + quote(out_trade_no) +",\"transaction_id"+"\":" + quote(transaction_id) + ",\"mch_id\":" + quote(DeviceUtil.getMchId(paramContext)) + ",\"channel\":" + quote(DeviceUtil.getChannel(paramContext)) + ",\"app_ver\":" + quote(DeviceUtil.getVersionName(paramContext)) + ",\"sdk_ver\":" + quote(AppInfo.getSdkVersion(paramContext)) + ",\"device_info\":" + DeviceUtil.getDeviceInfoJson(paramContext) + "}";
        params = params.trim();
        LogUtil.logError("getCheckOrder=" + params);
        try {
            jSONObject = new JSONObject(params);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return jSONObject;
    }

    public static JSONObject buildPayInfoJson(Context context, String out_trade_no, String total_fee, String body, String attach, String goods_tag, String notify_url, String nonce_str, String time_start, String time_expire) {
        JSONObject jSONObject = null;
        String params = "{\"mch_id\":" + quote(DeviceUtil.getMchId(context)) + ",\"channel\":" + quote(DeviceUtil.getChannel(context)) + ",\"out_trade_no\":" + quote(out_trade_no) + ",\"total_fee\":" + quote(total_fee) + ",\"body\":" + quote(body) + ",\"attach\":" + quote(attach) + ",\"goods_tag\":" + quote(goods_tag) + ",\"notify_url\":" + quote(notify_url) + ",\"nonce_str\":" + quote(nonce_str) + ",\"time_start\":" + quote(time_start) + ",\"time_expire\":" + quote(time_expire) + ",\"app_ver\":" + quote(DeviceUtil.getVersionName(context)) + ",\"sdk_ver\":" + quote(AppInfo.getSdkVersion(context)) + ",\"device_info\":" + DeviceUtil.getDeviceInfoJson(context) + "}";
        String params2 = params.trim();
        LogUtil.logError("getPayInfo=" + params2);
        try {
            jSONObject = new JSONObject(params2);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return jSONObject;
    }

    // Escapes a value as a JSON string literal; null becomes "null" as in plain concatenation
    private static String quote(Object value) {
        return JSONObject.quote(String.valueOf(value));
    }
}
