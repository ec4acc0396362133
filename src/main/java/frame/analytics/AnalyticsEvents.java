package frame.analytics;

import java.util.ArrayList;

import frame.util.CacheStore;

/**
 * Events recorded locally as "name|timeMillis" in a list kept under KEY with CacheStore;
 * MyBackService submits them (see LocalMicrospotUtil).
 */
public class AnalyticsEvents {

	public static final String KEY = "analytics_events";

	public static void QAVideoEnterVip() {
		record("QAVideoEnterVip");
	}

	public static void QAVideoReceive() {
		record("QAVideoReceive");
	}

	public static void QAVideoRefuse() {
		record("QAVideoRefuse");
	}

	public static void QAVideoShow() {
		record("QAVideoShow");
	}

	public static void enterPay() {
		record("enterPay");
	}

	public static void enterVip() {
		record("enterVip");
	}

	public static void reportDateRelation() {
		record("reportDateRelation");
	}

	public static void reportMailRead() {
		record("reportMailRead");
	}

	public static void reportNewRelation() {
		record("reportNewRelation");
	}

	public static void reportThemeRelation() {
		record("reportThemeRelation");
	}

	private static synchronized void record(String name) {
		ArrayList<String> events = load();
		events.add(name + "|" + System.currentTimeMillis());
		CacheStore.save(KEY, events);
	}

	/** Drops the first n recorded events, the ones a submission has delivered. */
	public static synchronized void drop(int n) {
		ArrayList<String> events = load();
		events.subList(0, Math.min(n, events.size())).clear();
		CacheStore.save(KEY, events);
	}

	private static ArrayList<String> load() {
		ArrayList<String> events = new CacheStore<ArrayList<String>>().load(KEY);
		return events != null ? events : new ArrayList<String>();
	}
}
