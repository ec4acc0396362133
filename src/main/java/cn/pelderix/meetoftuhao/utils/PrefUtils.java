/*
 * A pass-through that reads a string preference from PrefStore.
 */
package cn.pelderix.meetoftuhao.utils;

import frame.util.PrefStore;

public class PrefUtils {

	public static String getString(String key) {
		return PrefStore.getString(key);
	}
}
