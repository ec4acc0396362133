/*
 * IntentService that runs two kinds of background report, one intent at a time on its worker
 * thread, stopping itself once the queue is empty. Each branch builds a request through
 * ApiRequest, posts it synchronously with HttpInvoker, and acts only when the answer's "ret" is 0.
 * Event submission reads the list AnalyticsEvents keeps in CacheStore and removes what it sent.
 */
package frame.analytics.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;

import cn.pelderix.meetoftuhao.api.ApiRequest;
import frame.analytics.AnalyticsEvents;
import frame.http.HttpInvoker;
import frame.http.request.HttpRequest;
import frame.util.CacheStore;
import frame.util.Logger;
import frame.util.PrefStore;

/**
 * Background reports: OCPA conversions and the submission of locally recorded events.
 */
public class MyBackService extends IntentService {

	/**
	 * The action strings pick the branch in onHandleIntent; intents with any other action do
	 * nothing.
	 */
	public static final String ACTION_OCPA_CONVERSION = "frame.analytics.service.MyBackService.OCPAConversion";
	public static final String ACTION_SUBMIT_EVENTS = "frame.analytics.service.MyBackService.SubmitEvents";

	public MyBackService() {
		super("MyBackService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			if (ACTION_OCPA_CONVERSION.equals(intent.getAction())) {
				String type = intent.getStringExtra("conversionType");
				HttpRequest r = ApiRequest.reportConversion(type, intent.getStringExtra("price"));
				// A failed request yields an ApiResponse with null JSON, so optInt throws here and
				// the catch below logs it; a missing "ret" reads as -1.
				int ret = new HttpInvoker().request(r.getUrl(), r.getParams()).getJson().optInt("ret", -1);
				// Only an accepted conversion of this one type sets the flag; other types are sent
				// without changing it.
				if ("MOBILEAPP_ACTIVITE".equals(type) && ret == 0) {
					PrefStore.putBoolean("isOCPAActivateOK", true);
				}
			} else if (ACTION_SUBMIT_EVENTS.equals(intent.getAction())) {
				ArrayList<String> events = new CacheStore<ArrayList<String>>().load(AnalyticsEvents.KEY);
				// With nothing recorded, no request is sent at all.
				if (events == null || events.isEmpty()) {
					return;
				}
				// Events are joined with commas, e.g. ["enterVip|1","enterPay|2"] becomes
				// "enterVip|1,enterPay|2".
				HttpRequest r = ApiRequest.submitEvents(intent.getStringExtra("userId"), TextUtils.join(",", events));
				// getParams returns the request's live map, so this extra entry is included in the
				// POST below.
				r.getParams().put("flag", String.valueOf(intent.getBooleanExtra("flag", false)));
				if (new HttpInvoker().request(r.getUrl(), r.getParams()).getJson().optInt("ret", -1) == 0) {
					// Dropping only the count that was sent keeps events recorded while the
					// request was running, since drop removes from the front.
					AnalyticsEvents.drop(events.size());
				}
			}
		} catch (Exception e) {
			// Every failure is logged and swallowed; the events stay stored for a later
			// submission.
			Logger.log("MyBackService", intent.getAction() + " failed: " + e);
		}
	}
}
