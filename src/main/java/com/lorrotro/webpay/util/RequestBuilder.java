/*
 * Builds the JSON bodies for update, order-check and pay-info requests. Each method concatenates
 * quoted argument values, the manifest merchant and channel IDs, the app and SDK versions, and a
 * device_info object from DeviceUtil into JSON text, then parses that text into a JSONObject. A
 * builder returns null when the assembled text fails to parse. Every call collects device info
 * again, so each body queries the telephony, network and package services anew.
 */
package com.lorrotro.webpay.util;

import android.content.Context;

import com.lorrotro.webpay.manager.AppInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestBuilder {

    public static JSONObject buildPostUpdateJson(Context context) {
        JSONObject json = null;
        // device_info is inserted unquoted because getDeviceInfoJson already returns JSON; quoting
        // it would turn the field into a string instead of a nested object.
        String params = "{\"mch_id\":" + quote(DeviceUtil.getMchId(context)) + ",\"channel\":" + quote(DeviceUtil.getChannel(context)) + ",\"app_ver\":" + quote(DeviceUtil.getVersionName(context)) + ",\"sdk_ver\":" + quote(AppInfo.getSdkVersion(context)) + ",\"device_info\":" + DeviceUtil.getDeviceInfoJson(context) + "}";
        params = params.trim();
        // The full body, device identifiers included, is logged at error level before parsing.
        LogUtil.logError("getPostUpdate=" + params);
        try {
            json = new JSONObject(params);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return json;
    }

    public static JSONObject buildCheckOrderJson(Context context, String transaction_id, String out_trade_no) {
        JSONObject json = null;
        String params = "{" +
                "\"out_trade_no"+"\":" + quote(out_trade_no) +",\"transaction_id"+"\":" + quote(transaction_id) + ",\"mch_id\":" + quote(DeviceUtil.getMchId(context)) + ",\"channel\":" + quote(DeviceUtil.getChannel(context)) + ",\"app_ver\":" + quote(DeviceUtil.getVersionName(context)) + ",\"sdk_ver\":" + quote(AppInfo.getSdkVersion(context)) + ",\"device_info\":" + DeviceUtil.getDeviceInfoJson(context) + "}";
        params = params.trim();
        LogUtil.logError("getCheckOrder=" + params);
        try {
            json = new JSONObject(params);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return json;
    }

    /**
     * Every argument, total_fee included, is sent as a JSON string, after the merchant and channel
     * fields and before the version and device fields.
     */
    public static JSONObject buildPayInfoJson(Context context, String out_trade_no, String total_fee, String body, String attach, String goods_tag, String notify_url, String nonce_str, String time_start, String time_expire) {
        JSONObject json = null;
        String params = "{\"mch_id\":" + quote(DeviceUtil.getMchId(context)) + ",\"channel\":" + quote(DeviceUtil.getChannel(context)) + ",\"out_trade_no\":" + quote(out_trade_no) + ",\"total_fee\":" + quote(total_fee) + ",\"body\":" + quote(body) + ",\"attach\":" + quote(attach) + ",\"goods_tag\":" + quote(goods_tag) + ",\"notify_url\":" + quote(notify_url) + ",\"nonce_str\":" + quote(nonce_str) + ",\"time_start\":" + quote(time_start) + ",\"time_expire\":" + quote(time_expire) + ",\"app_ver\":" + quote(DeviceUtil.getVersionName(context)) + ",\"sdk_ver\":" + quote(AppInfo.getSdkVersion(context)) + ",\"device_info\":" + DeviceUtil.getDeviceInfoJson(context) + "}";
        params = params.trim();
        LogUtil.logError("getPayInfo=" + params);
        try {
            json = new JSONObject(params);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return json;
    }

    // Escapes a value as a JSON string literal; null becomes "null" as in plain concatenation
    private static String quote(Object value) {
        // Characters that would break the surrounding JSON are escaped, e.g. a"b becomes "a\"b".
        return JSONObject.quote(String.valueOf(value));
    }
}
