/*
 * Home screen; adds nothing beyond what BaseActivity provides.
 */
package cn.pelderix.meetoftuhao.module.base.activity;

import cn.pelderix.meetoftuhao.activity.BaseActivity;

public class HomeActivity extends BaseActivity {
}
