/*
 * Wraps a click listener and drops clicks that follow the last forwarded one too closely.
 */
package frame.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * Forwards a click only when intervalMs have passed since the last forwarded one.
 */
public class DebounceClickListener implements View.OnClickListener {

	private final View.OnClickListener listener;
	private final int intervalMs;
	private long lastClick;
	/**
	 * Stays false until the first forwarded click, so that click always passes even when the
	 * uptime is still below intervalMs.
	 */
	private boolean clicked;

	public DebounceClickListener(View.OnClickListener listener, int intervalMs) {
		this.listener = listener;
		this.intervalMs = intervalMs;
	}

	@Override
	public void onClick(View v) {
		long now = SystemClock.elapsedRealtime();
		// With intervalMs 500, clicks at 1000, 1300 and 1600 ms forward the first and last: 300 is
		// under 500, and 600 is not, because lastClick only moves on forwarded clicks.
		if (clicked && now - lastClick < intervalMs) {
			return;
		}
		clicked = true;
		lastClick = now;
		listener.onClick(v);
	}
}
