/*
 * Launcher screen that opens HomeActivity and finishes, unless its intent carries close=true,
 * which it hands to MyApplication.restartToLoading.
 */
package cn.pelderix.meetoftuhao.module.base.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

/**
 * The launcher: opens HomeActivity. A "close" intent (MyApplication.restartToLoading) ends the app.
 */
public class LoadingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getBooleanExtra("close", false)) {
			MyApplication.restartToLoading(this);
			// Returning here keeps a closing launch from also opening HomeActivity.
			return;
		}
		startActivity(new Intent(this, HomeActivity.class));
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Handles a close intent delivered to an instance that already exists.
		if (intent.getBooleanExtra("close", false)) {
			MyApplication.restartToLoading(this);
		}
	}
}
