/*
 * Handles the server's reply to a payment request. On status "00" it builds and signs Alipay order
 * parameters from the stored order map, then hands the signed string to a PayTaskRunnable on a new
 * thread. On "01", or on a reply that is not valid JSON, it reports failure through PayManager and
 * clears the pending callback and order held in PayState.
 */
package com.lorrotro.webpay;

import android.app.Activity;

import com.lorrotro.mix.ResponseListener;
import com.lorrotro.webpay.manager.PayManager;
import com.lorrotro.webpay.util.LogUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class PayRequestCallback implements ResponseListener {

    private final Map orderParams;
    private final Activity activity;

    PayRequestCallback(Map orderParams, Activity activity) {
        this.orderParams = orderParams;
        this.activity = activity;
    }

    @Override
    public final void onResponse(String resultData) {
        try {
            LogUtil.logError("发送支付请求的返回=" + resultData);
            JSONObject jsonObject = new JSONObject(resultData);
            // getString throws JSONException when "status" is missing, so a reply without it ends
            // up in the catch block's failure path.
            String status = jsonObject.getString("status");
            String statusMessage = "";
            if (!jsonObject.isNull("statusMessage")) {
                statusMessage = jsonObject.getString("statusMessage");
            }
            // A status other than "00" or "01" does nothing and leaves PayState's pending fields
            // set.
            if ("00".equals(status)) {
                Map<String, String> params = zhongli.com.mylibrary.OrderUtil.buildOrderParamMap("YOUR_ALIPAY_APP_ID", true,
                        ((String) this.orderParams.get("total_fee")).toString(),
                        ((String) this.orderParams.get("subject")).toString(),
                        ((String) this.orderParams.get("out_trade_no")).toString());
                String orderInfo = zhongli.com.mylibrary.OrderUtil.buildOrderParam(params);
                String sign = zhongli.com.mylibrary.OrderUtil.getSign(
                        params,
                        "YOUR_RSA2_PRIVATE_KEY",
                        true
                );
                // The signature is joined to the encoded order string with "&"; payV2 receives
                // this combined string.
                final String payInfo = orderInfo + "&" + sign;
                final Runnable payRunnable = new PayTaskRunnable(this, activity, payInfo);
                // payV2 blocks until the payment flow returns, so it runs on a new thread, and the
                // result comes back through PayALSDK.resultHandler.
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            } else if ("01".equals(status)) {
                PayManager.notifyResult("支付失败！" + statusMessage);
                PayState.pendingCallback = null;
                PayState.pendingOrder = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            PayManager.notifyResult("支付失败！");
            // Clearing both pending fields here matches the "01" branch, so a parse failure ends
            // the order the same way.
            PayState.pendingCallback = null;
            PayState.pendingOrder = null;
        }
    }

    @Override
    public final void onFailure(String message) {
    }

}
