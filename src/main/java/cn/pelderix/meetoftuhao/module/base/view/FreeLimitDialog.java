package cn.pelderix.meetoftuhao.module.base.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/** Shows the free chat limits: how many users, how many messages each. */
public class FreeLimitDialog extends Dialog {

	private final TextView limitsText;

	public FreeLimitDialog(Context context) {
		super(context);
		limitsText = new TextView(context);
		setContentView(limitsText);
	}

	public void setLimits(int userLimit, int messageLimit) {
		limitsText.setText("免费聊天: " + userLimit + "人, 每人" + messageLimit + "条消息");
	}
}
