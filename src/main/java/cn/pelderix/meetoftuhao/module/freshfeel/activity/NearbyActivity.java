/*
 * Nearby screen; adds nothing beyond what BaseActivity provides.
 */
package cn.pelderix.meetoftuhao.module.freshfeel.activity;

import cn.pelderix.meetoftuhao.activity.BaseActivity;

public class NearbyActivity extends BaseActivity {
}
