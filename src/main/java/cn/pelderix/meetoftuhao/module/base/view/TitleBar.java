/*
 * Builds a title bar inside a given container: the constructor adds a back icon and then a title
 * text, and setup fills in both.
 */
package cn.pelderix.meetoftuhao.module.base.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 页面顶部标题栏：在给定的容器里放入返回图标(backView)和标题。
 */
public class TitleBar {
    public final ImageView backView;
    private final TextView titleText;

    /**
     * bar must be a ViewGroup; any other View makes the cast throw ClassCastException.
     */
    public TitleBar(Context context, View bar) {
        backView = new ImageView(context);
        titleText = new TextView(context);
        ((ViewGroup) bar).addView(backView);
        ((ViewGroup) bar).addView(titleText);
    }

    public void setup(int icon, String title) {
        backView.setImageResource(icon);
        titleText.setText(title);
    }
}
