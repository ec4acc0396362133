package cn.pelderix.meetoftuhao.module.find.activity;

import cn.pelderix.meetoftuhao.activity.BaseActivity;

/**
 * 赚取银币页面（话费活动页只负责打开它）。
 */
public class GainFcionActivity extends BaseActivity {
}
