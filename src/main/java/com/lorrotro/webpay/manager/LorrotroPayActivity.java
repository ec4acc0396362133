package com.lorrotro.webpay.manager;

import android.app.Activity;

/**
 * 支付 SDK 的支付页面（在前台时来电提醒不弹出）。
 */
public class LorrotroPayActivity extends Activity {
}
