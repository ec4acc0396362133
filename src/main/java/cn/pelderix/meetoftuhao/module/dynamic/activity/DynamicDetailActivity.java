/*
 * Dynamic detail screen; adds nothing beyond what BaseActivity provides.
 */
package cn.pelderix.meetoftuhao.module.dynamic.activity;

import cn.pelderix.meetoftuhao.activity.BaseActivity;

public class DynamicDetailActivity extends BaseActivity {
}
