/*
 * Date screen; adds nothing beyond what BaseActivity provides.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import cn.pelderix.meetoftuhao.activity.BaseActivity;

public class ChargeReplyDateActivity extends BaseActivity {
}
