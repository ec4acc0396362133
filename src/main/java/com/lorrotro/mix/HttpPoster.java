/*
 * Sends one JSON POST per call on its own thread to the payment server path and then calls the
 * listener on the main thread exactly once, with either the whole response body or an error text.
 */
package com.lorrotro.mix;

import android.os.Handler;
import android.os.Looper;

import com.lorrotro.webpay.util.DeviceUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import cn.pelderix.meetoftuhao.api.ApiUrls;

import org.json.JSONObject;

/**
 * 在后台线程把 JSON 请求 POST 到支付服务器（ApiUrls.host + "/lorrotro" + path），应答交给 ResponseListener（主线程）。
 */
public final class HttpPoster {

    public static void post(final String path, final JSONObject body, final ResponseListener listener) {
        new Thread(() -> {
            String result = null;
            String error = null;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(ApiUrls.host + "/lorrotro" + path).openConnection();
                // For HTTPS, the TLS trust managers and the hostname verifier come from DeviceUtil
                // instead of the platform defaults.
                if (conn instanceof HttpsURLConnection) {
                    SSLContext ssl = SSLContext.getInstance("TLS");
                    ssl.init(null, DeviceUtil.trustManagers, null);
                    ((HttpsURLConnection) conn).setSSLSocketFactory(ssl.getSocketFactory());
                    ((HttpsURLConnection) conn).setHostnameVerifier(DeviceUtil.hostnameVerifier);
                }
                // Connecting and reading each time out after 15 seconds, which ends up in
                // onFailure.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    // String.valueOf turns a null body into the text "null".
                    out.write(String.valueOf(body).getBytes("UTF-8"));
                }
                // Any status other than 200 counts as a failure, and its body is not read.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + conn.getResponseCode());
                }
                try (Scanner in = new Scanner(conn.getInputStream(), "UTF-8")) {
                    // The \A delimiter reads the whole stream as one token; an empty body throws
                    // and is reported as a failure.
                    result = in.useDelimiter("\\A").next();
                }
            } catch (Exception e) {
                error = String.valueOf(e);
            }
            final String answer = result;
            final String failure = error;
            // answer decides the branch, so a successful call is never also reported as a failure.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (answer != null) {
                    listener.onResponse(answer);
                } else {
                    listener.onFailure(failure);
                }
            });
        }).start();
    }
}
