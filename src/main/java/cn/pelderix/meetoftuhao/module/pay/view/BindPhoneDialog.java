/*
 * A confirm dialog shown after payment that asks the user to bind a phone, routing each of its two
 * buttons to one Listener method.
 */
package cn.pelderix.meetoftuhao.module.pay.view;

import android.content.Context;

import cn.pelderix.meetoftuhao.module.date.view.ConfirmDialog;

/**
 * 支付成功后提示绑定手机：“去绑定”回调 received()，“暂不绑定”回调 unreceived()。
 */
public class BindPhoneDialog extends ConfirmDialog {

    public interface Listener {
        void received();

        void unreceived();
    }

    public BindPhoneDialog(Context context, int theme) {
        super(context, theme);
        // Not cancelable, so the user has to pick one of the two buttons.
        setCancelable(false);
        setMessage("支付成功！为了您的账号安全，请绑定手机号");
        cancelButton.setText("暂不绑定");
        confirmButton.setText("去绑定");
    }

    public void setListener(final Listener listener) {
        setConfirmListener(listener::received);
        // The cancel button is replaced so that it dismisses the dialog before calling unreceived.
        cancelButton.setOnClickListener(v -> {
            dismiss();
            listener.unreceived();
        });
    }
}
