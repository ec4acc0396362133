/*
 * Reads and writes single values in one private SharedPreferences file. Each call fetches it
 * through FrameApplication's stored context, so FrameApplication.onCreate must have run first or
 * the lookup throws a NullPointerException.
 */
package frame.util;

import android.content.Context;
import android.content.SharedPreferences;

import frame.base.FrameApplication;

/**
 * Static access to the app's preference file "frame_prefs".
 */
public class PrefStore {

	private static SharedPreferences prefs() {
		return FrameApplication.getAppContext().getSharedPreferences("frame_prefs", Context.MODE_PRIVATE);
	}

	public static String getString(String key) {
		// Missing keys read as null here, false for booleans and 0 for int and long.
		return prefs().getString(key, null);
	}

	public static String getString(String key, String def) {
		return prefs().getString(key, def);
	}

	public static void putString(String key, String value) {
		// commit writes to disk synchronously, blocking the calling thread, and its success result
		// is ignored.
		prefs().edit().putString(key, value).commit();
	}

	public static boolean getBoolean(String key) {
		return prefs().getBoolean(key, false);
	}

	public static boolean getBoolean(String key, boolean def) {
		return prefs().getBoolean(key, def);
	}

	public static void putBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).commit();
	}

	public static int getInt(String key) {
		return prefs().getInt(key, 0);
	}

	public static void putInt(String key, int value) {
		prefs().edit().putInt(key, value).commit();
	}

	public static long getLong(String key) {
		return prefs().getLong(key, 0);
	}

	public static void putLong(String key, long value) {
		prefs().edit().putLong(key, value).commit();
	}
}
