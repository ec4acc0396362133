package cn.pelderix.meetoftuhao.module.message.conversation;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ClickTimeSpan extends ClickableSpan{
    private String colorHex;
    private Context context;
    public static long lastClickTime;

    public ClickTimeSpan(Context context, String colorHex) {
        this.context = context;
        this.colorHex = colorHex;
    }

    @Override
    public void onClick(View widget) {
        lastClickTime = System.currentTimeMillis();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        try {
            ds.setColor(Color.parseColor(colorHex));
        } catch (IllegalArgumentException e) {
            ds.setColor(Color.parseColor("#5b7993"));
        }
        ds.setUnderlineText(false);
    }
}
