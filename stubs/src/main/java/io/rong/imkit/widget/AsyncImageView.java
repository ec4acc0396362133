// Stand-in for the RongCloud IM kit (not served): an image view that would load a URL; here it shows the default image.
package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AsyncImageView extends ImageView {
    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows defaultRes (0: no image); the stand-in loads nothing over the network. */
    public void setResource(String url, int defaultRes) {
        setImageResource(defaultRes);
    }
}
