package cn.pelderix.meetoftuhao.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiUrls;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityUtils {

	/** True when the text parses as a JSON object. */
	public static boolean isJson(String text) {
		if (TextUtils.isEmpty(text)) {
			return false;
		}
		try {
			new JSONObject(text);
			return true;
		} catch (JSONException e) {
			return false;
		}
	}

	/** Canonical class name of the app's screen on top, "" when none. */
	public static String getTopActivityName(Context context) {
		return BaseActivity.currentActivity == null ? "" : BaseActivity.currentActivity.getClass().getCanonicalName();
	}

	public static String formatImageUrl(String url) {
		return getFullUrl(url);
	}

	/** A path relative to the server gets ApiUrls.host in front; http(s) URLs stay as they are. */
	public static String getFullUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		return ApiUrls.host + (url.startsWith("/") ? "" : "/") + url;
	}

	/** Mainland mobile number: 11 digits starting with 13 to 19. */
	public static boolean isPhoneNumber(String phone) {
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}

	public static boolean hasContent(String text) {
		return text != null && text.trim().length() > 0;
	}
}
