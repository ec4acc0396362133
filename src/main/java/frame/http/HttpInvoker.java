/*
 * Turns a parameter map into a UTF-8 form body, POSTs it over HttpURLConnection, and parses the
 * reply as one JSON object. post throws on any problem; request converts every exception into a
 * logged failure and an ApiResponse wrapping null, which is what callers test for.
 */
package frame.http;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

import frame.http.response.ApiResponse;
import frame.util.FileUtils;
import frame.util.Logger;

/**
 * Synchronous POST of form-encoded (UTF-8) parameters; the body is read as a JSON object. A failed
 * request (no server, bad status, not JSON) answers a response whose getJson() is null.
 */
public class HttpInvoker {

	public ApiResponse request(String url, Map<String, String> params) {
		try {
			// Any exception counts as failure: no connection, timeout, non-200 status, or a body
			// that is not a JSON object.
			return new ApiResponse(post(url, params));
		} catch (Exception e) {
			Logger.log("HttpInvoker", url + " failed: " + e);
			return new ApiResponse(null);
		}
	}

	private JSONObject post(String url, Map<String, String> params) throws Exception {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			// A null value is sent as an empty string, e.g. {a=null, b="x y"} encodes as
			// "a=&b=x+y".
			String value = e.getValue() == null ? "" : e.getValue();
			body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Connecting and reading may each wait up to 15 seconds, so a single call can block
			// for about 30 seconds.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod("POST");
			// Must be set before getOutputStream, or the connection refuses to send a body.
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// Closing the stream before asking for the status makes sure the whole body was
			// written first.
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.toString().getBytes("UTF-8"));
			}
			int status = conn.getResponseCode();
			// Only 200 is accepted; other 2xx codes fail as well.
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + status + " from " + url);
			}
			return new JSONObject(FileUtils.readString(conn.getInputStream()));
		} finally {
			// Runs on success and on every exception path.
			conn.disconnect();
		}
	}
}
