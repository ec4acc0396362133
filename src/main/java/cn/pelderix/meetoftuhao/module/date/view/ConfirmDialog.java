/*
 * Confirmation dialog whose layout is built in code: a message text above a row that holds the
 * cancel and confirm buttons.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 确认对话框：一行提示和“取消”“确定”两个按钮。确定先执行监听再关闭，取消只关闭。
 */
public class ConfirmDialog extends Dialog {
    public final Button cancelButton;
    public final Button confirmButton;
    private final TextView messageText;
    private ConfirmListener confirmListener;

    public interface ConfirmListener {
        void onConfirm();
    }

    /**
     * theme is passed straight to Dialog as its style resource.
     */
    public ConfirmDialog(Context context, int theme) {
        super(context, theme);
        messageText = new TextView(context);
        // Padding is in raw pixels, so how large it looks depends on screen density.
        messageText.setPadding(40, 40, 40, 40);
        cancelButton = new Button(context);
        cancelButton.setText("取消");
        cancelButton.setOnClickListener(v -> dismiss());
        confirmButton = new Button(context);
        confirmButton.setText("确定");
        confirmButton.setOnClickListener(v -> {
            // The listener is read at click time, so setConfirmListener may be called after
            // construction; with no listener set, confirm only dismisses.
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
            dismiss();
        });
        LinearLayout buttons = new LinearLayout(context);
        // Zero width with weight 1 on both buttons splits the row into equal halves.
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(messageText);
        root.addView(buttons);
        setContentView(root);
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }

    public void setConfirmListener(ConfirmListener listener) {
        confirmListener = listener;
    }
}
