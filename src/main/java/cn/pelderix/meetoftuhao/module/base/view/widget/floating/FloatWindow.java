/*
 * Adds a text view at the top end of an activity's decor view and shows the stored unread count in
 * it; current keeps the newest window.
 */
package cn.pelderix.meetoftuhao.module.base.view.widget.floating;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import frame.util.PrefStore;

/** A small window over a screen showing the unread message count ("unreadCount"). */
public class FloatWindow {

	public static FloatWindow current;

	private final TextView view;

	public FloatWindow(Activity activity) {
		view = new TextView(activity);
		((ViewGroup) activity.getWindow().getDecorView()).addView(view, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
		current = this;
		refresh(this);
	}

	public static void refresh(FloatWindow window) {
		if (window != null) {
			// Reads the count again on each call, so callers refresh after changing unreadCount.
			window.view.setText(String.valueOf(PrefStore.getInt("unreadCount")));
		}
	}

	public static void remove(FloatWindow window) {
		// Does nothing for null or for a window that is already detached.
		if (window != null && window.view.getParent() != null) {
			((ViewGroup) window.view.getParent()).removeView(window.view);
		}
	}
}
