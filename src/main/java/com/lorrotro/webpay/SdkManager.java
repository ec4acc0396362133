/*
 * Lazily creates one SdkManager for the process and, through init, posts device data to the
 * payment server's init path. The listener gets onSuccess only for a reply whose status is "00";
 * any other reply, an unparseable body or a failed request gives onFailure.
 */
package com.lorrotro.webpay;

import android.content.Context;

import com.lorrotro.mix.HttpPoster;
import com.lorrotro.mix.ResponseListener;
import com.lorrotro.webpay.util.RequestBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付 SDK 初始化：把设备信息上报到支付服务器，应答 status "00" 为成功。
 */
public class SdkManager {
    private static SdkManager instance;
    private final Context context;

    private SdkManager(Context context) {
        // Keeps the application context so the singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the context from the first call is used; later contexts are ignored.
     */
    public static synchronized SdkManager getInstance(Context context) {
        if (instance == null) {
            instance = new SdkManager(context);
        }
        return instance;
    }

    public void init(final InitListener listener) {
        HttpPoster.post("/init", RequestBuilder.buildPostUpdateJson(context), new ResponseListener() {
            @Override
            public void onResponse(String result) {
                try {
                    // A reply without status reads as an empty string and so counts as failure.
                    if ("00".equals(new JSONObject(result).optString("status"))) {
                        listener.onSuccess();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached for both a wrong status and unparseable JSON.
                listener.onFailure();
            }

            @Override
            public void onFailure(String message) {
                listener.onFailure();
            }
        });
    }
}
