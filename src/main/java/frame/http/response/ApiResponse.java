package frame.http.response;

import org.json.JSONObject;

/**
 * A server answer: the JSON object of the response body.
 */
public class ApiResponse {

	private final JSONObject json;

	public ApiResponse(JSONObject json) {
		this.json = json;
	}

	public JSONObject getJson() {
		return json;
	}

	/** The field as text, "" when absent. */
	public String getString(String key) {
		return json.optString(key);
	}
}
