package cn.pelderix.meetoftuhao.module.user.activity;

import cn.pelderix.meetoftuhao.activity.BaseActivity;

/**
 * 绑定手机页面（支付页只负责打开它）。
 */
public class PhoneBoundActivity extends BaseActivity {
}
