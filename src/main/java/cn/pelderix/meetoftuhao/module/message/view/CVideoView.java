/*
 * A VideoView subclass that adds no behaviour; both constructors only pass their arguments to
 * VideoView.
 */
package cn.pelderix.meetoftuhao.module.message.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class CVideoView extends VideoView {

	public CVideoView(Context context) {
		super(context);
	}

	public CVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
