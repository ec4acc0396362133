/*
 * Runs one Alipay payment per call to pay and reports the outcome only as a broadcast limited to
 * this app's package, so screens learn the result by registering for the order-payment success and
 * failure actions.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.app.Activity;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 用支付宝 SDK 在后台线程支付订单串；结果 9000 发送支付成功广播，其它发送支付失败广播（way2pay 1）。
 */
public class AlipayPayer {
    private final Activity activity;

    public AlipayPayer(Activity activity) {
        this.activity = activity;
    }

    public void pay(final String orderInfo) {
        // payV2 blocks until the user leaves the Alipay flow, so it must stay off the main thread.
        new Thread(() -> {
            Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
            String status = result.get("resultStatus");
            // Only status 9000 counts as success; any other status, including null, goes out as a
            // failure with the raw status and memo.
            Intent intent = "9000".equals(status)
                    ? new Intent("action_order_payment_success")
                    : new Intent("action_order_payment_failed")
                            .putExtra("errCode", status)
                            .putExtra("errString", result.get("memo"));
            intent.setPackage(activity.getPackageName()).putExtra("way2pay", 1);
            // setPackage limits delivery to this app, and the send is posted to the UI thread.
            activity.runOnUiThread(() -> activity.sendBroadcast(intent));
        }).start();
    }
}
