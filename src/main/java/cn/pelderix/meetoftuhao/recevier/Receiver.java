/*
 * Runs one of two background HTTP calls chosen by the broadcast action and records its outcome. A
 * success reply to the data-config action replaces MyApplication.userDataConfig with the two
 * free-chat limits and saves it, and a success reply to the activation action clears the
 * isFirstStartUp flag. Other replies and errors are only logged.
 */
package cn.pelderix.meetoftuhao.recevier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.pelderix.meetoftuhao.api.ApiRequest;
import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.http.HttpInvoker;
import frame.http.request.HttpRequest;
import frame.util.Logger;
import frame.util.PrefStore;

import org.json.JSONObject;

/**
 * "startDataConfigService": fetches the user's data config into MyApplication.userDataConfig and
 * saves it. "startAppActivateService": reports the activation; once accepted it is not sent again.
 */
public class Receiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		final HttpRequest request;
		if ("startDataConfigService".equals(action)) {
			request = ApiRequest.getDataConfig();
		} else if ("startAppActivateService".equals(action)) {
			request = ApiRequest.reportActivate();
		} else {
			// Other actions return before goAsync, so no pending result is left open.
			return;
		}
		// goAsync keeps the broadcast alive after onReceive returns; finish must run on every
		// path, which the finally block below ensures.
		final PendingResult result = goAsync();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject json = new HttpInvoker().request(request.getUrl(), request.getParams()).getJson();
					// A missing ret reads as -1, so only an explicit 0 counts as success.
					if (json.optInt("ret", -1) != 0) {
						Logger.log("Receiver", action + ": " + json.optString("msg"));
					} else if ("startDataConfigService".equals(action)) {
						UserDataConfig config = new UserDataConfig();
						config.setFreeChatUserLimit(json.optInt("free_chat_user_limit"));
						config.setFreeChatMessageLimit(json.optInt("free_chat_message_limit"));
						MyApplication.userDataConfig = config;
						MyApplication.saveUserData();
					} else {
						// Only the activation action reaches here after success; clearing the flag
						// is what keeps it from being sent again.
						PrefStore.putBoolean("isFirstStartUp", false);
					}
				} catch (Exception e) {
					// A failure is only logged; this receiver does not retry.
					Logger.log("Receiver", action + " failed: " + e);
				} finally {
					result.finish();
				}
			}
		}).start();
	}
}
