/*
 * An empty screen; all of its behaviour comes from BaseActivity.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import cn.pelderix.meetoftuhao.activity.BaseActivity;

public class GiftActivity extends BaseActivity {
}
