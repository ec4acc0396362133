/*
 * Starts the UnionPay payment control as soon as the activity is created, using the transaction
 * number passed in the "yinlian_tn" extra. When the control returns, the result becomes a toast
 * and a broadcast limited to this app's package, and then the activity closes. Success sends
 * "action_order_payment_success". Every other outcome sends "action_order_payment_failed" with an
 * error code and the raw result string. Both broadcasts carry way2pay 3.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.pelderix.meetoftuhao.activity.BaseActivity;

import com.unionpay.UPPayAssistEx;

/**
 * 银联支付
 *
 */
public class MyUpPayActivity extends BaseActivity {

    /**
     * 支付平台返回的错误码
     */
    private String errCode;

    /**
     * 银联支付模式
     */
    private final String payMode = "00";

    /**
     * The two middle arguments are passed as null. The control reports its outcome back through
     * this activity's onActivityResult.
     */
    public void startUnionPay(Activity context, String tn, String payMode) {
        UPPayAssistEx.startPay(context, null, null, tn, payMode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取银联流水号
        String yinlian_tn = getIntent().getStringExtra("yinlian_tn");
        startUnionPay(this, yinlian_tn, payMode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    final Intent data) {
        // Without result data nothing is broadcast and no toast is shown; the blank screen closes.
        if (data == null) {
            finish();
            return;
        }
        // msg keeps its empty default when the result string matches none of the three branches
        // below.
        String msg = "";
        // 支付控件返回字符串:
        String payResult = data.getExtras().getString("pay_result");
        if (payResult.equalsIgnoreCase("success")) {
            msg = "支付成功！";
            errCode = "00";
            // 发送交易成功广播
            sendBroadcast(new Intent("action_order_payment_success")
                    .setPackage(getPackageName())
                    .putExtra("way2pay", 3));
        } else if (payResult.equalsIgnoreCase("fail")) {
            msg = "支付失败！";
            errCode = "01";
        } else if (payResult.equalsIgnoreCase("cancel")) {
            msg = "取消支付";
            errCode = "02";
        }

        // Fail, cancel and any unrecognised result all take this path. The errCode sent is
        // whatever the branches above left in the field.
        if (!payResult.equalsIgnoreCase("success")) {
            // 发送交易失败广播
            sendBroadcast(new Intent("action_order_payment_failed")
                    .setPackage(getPackageName())
                    .putExtra("way2pay", 3)
                    .putExtra("errCode", errCode)
                    .putExtra("errString", payResult));
        }

        showToast(msg);
        finish();
    }
}
