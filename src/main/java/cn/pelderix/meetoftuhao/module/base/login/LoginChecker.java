package cn.pelderix.meetoftuhao.module.base.login;

import android.content.Context;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.utils.MyApplication;

public class LoginChecker {

	private static Context context;

	public static void attach(Context base) {
		context = base;
	}

	/** Keeps the application context while the app runs; stop() clears it. */
	public static void start(Context ctx) {
		context = ctx;
	}

	public static void stop() {
		context = null;
	}

	/** A current user with a non-empty token is logged in. */
	public static boolean isLoggedIn() {
		return MyApplication.currentUser != null && !TextUtils.isEmpty(MyApplication.currentUser.getToken());
	}
}
