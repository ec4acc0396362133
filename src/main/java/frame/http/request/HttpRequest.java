/*
 * Holds one request's URL and ordered parameters and sends it asynchronously. send runs
 * HttpInvoker on a shared thread pool, then posts the outcome to the main looper, so a
 * BaseActivity receiver always handles it on the UI thread. Any parsed JSON, whatever its "ret",
 * goes to onResponse; only a null body goes to handleNetworkError.
 */
package frame.http.request;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.pelderix.meetoftuhao.activity.BaseActivity;
import frame.http.HttpInvoker;
import frame.http.response.ApiResponse;
import frame.util.Logger;

/**
 * A server request: sent on a background thread, answered on the main thread through the
 * receiver's onResponse, or handleNetworkError on any failure.
 */
public class HttpRequest {

	/**
	 * Shared by all requests; a cached pool makes threads as needed and reuses idle ones.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	private final String url;
	/**
	 * A LinkedHashMap keeps insertion order, so the form body lists parameters in the order they
	 * were added.
	 */
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public HttpRequest(String url, Map<String, String> params) {
		this.url = url;
		if (params != null) {
			// Copied in, so later changes to the caller's map do not reach this request.
			this.params.putAll(params);
		}
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Returns the live map; entries added here are sent, as MyBackService does with "flag".
	 */
	public Map<String, String> getParams() {
		return params;
	}

	public void send(BaseActivity receiver, int code) {
		send(receiver, code, null);
	}

	/** The tag names the request in the log. */
	public void send(final BaseActivity receiver, final int code, String tag) {
		// A null tag falls back to "HttpRequest".
		final String logTag = tag == null ? "HttpRequest" : tag;
		Logger.log(logTag, code + " " + url);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				// Blocks the pool thread, not the caller, for the whole request.
				final ApiResponse result = new HttpInvoker().request(url, params);
				// A fresh Handler on the main looper makes both callbacks run on the UI thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (result.getJson() != null) {
							receiver.onResponse(result, code);
						} else {
							receiver.handleNetworkError(code);
						}
					}
				});
			}
		});
	}
}
