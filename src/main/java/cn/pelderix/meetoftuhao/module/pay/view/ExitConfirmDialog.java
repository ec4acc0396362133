/*
 * A confirm dialog that asks before the user leaves a purchase or payment screen, with the message
 * chosen by type and both buttons routed to one listener.
 */
package cn.pelderix.meetoftuhao.module.pay.view;

import android.content.Context;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.date.view.ConfirmDialog;

/**
 * 离开购买页面前的确认框。type 1：会员/充值页面；type 2：支付页面。
 */
public class ExitConfirmDialog extends ConfirmDialog {

    public interface ExitConfirmListener {
        void onConfirm();

        void onCancel();
    }

    public ExitConfirmDialog(Context context, int type) {
        super(context, R.style.Dialog);
        // Any type other than 2 gets the leave-purchase message.
        setMessage(type == 2 ? "订单还未支付，确定要放弃支付吗？" : "还没有完成购买，确定要离开吗？");
    }

    public void setConfirmListener(final ExitConfirmListener listener) {
        // This overload takes the two-method listener and hands its confirm method to
        // ConfirmDialog's own confirm listener.
        super.setConfirmListener(listener::onConfirm);
        // Cancel dismisses the dialog before calling onCancel.
        cancelButton.setOnClickListener(v -> {
            dismiss();
            listener.onCancel();
        });
    }
}
