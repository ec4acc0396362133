package cn.pelderix.meetoftuhao.utils;

import android.content.Context;
import android.content.Intent;

import cn.pelderix.meetoftuhao.module.base.activity.LoadingActivity;

public class SessionJumper {

	/** Sends a user without an id to the entry screen; returnClass is the screen to come back to. */
	public static void jumpToLogin(Context context, Class<?> returnClass) {
		MyApplication.nextActivityClass = returnClass;
		context.startActivity(new Intent(context, LoadingActivity.class));
	}
}
