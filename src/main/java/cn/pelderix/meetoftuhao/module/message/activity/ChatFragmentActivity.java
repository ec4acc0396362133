package cn.pelderix.meetoftuhao.module.message.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.chat.ChatManager;
import cn.pelderix.meetoftuhao.module.message.helper.FreeChatLimiter;
import cn.pelderix.meetoftuhao.utils.ImMessageHelper;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.util.PrefStore;

/**
 * The private conversation screen, opened by rong://<package>/conversation/private?targetId=..&title=..
 * (RongIM.startPrivateChat). The IM kit draws the messages; this screen keeps the title under
 * "ChatFragmentTitle" and takes ChatManager's events while open.
 */
public class ChatFragmentActivity extends BaseActivity implements ChatManager.ChatListener {

	private String targetId;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri data = getIntent().getData();
		targetId = data.getQueryParameter("targetId");
		title = data.getQueryParameter("title");
		setTitle(title);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PrefStore.putString("ChatFragmentTitle", title);
		ChatManager.getInstance().register(this);
	}

	@Override
	protected void onDestroy() {
		ChatManager.getInstance().unregister(this);
		super.onDestroy();
	}

	/** Messages of a non-system user count as read while their conversation is open. */
	private void markRead() {
		if (!FreeChatLimiter.isSystemId(targetId)) {
			ImMessageHelper.markMailRead(targetId);
		}
	}

	@Override
	public void onConnected() {
		markRead();
	}

	@Override
	public void notifyFreeChatLimit(String extraKey) {
		FreeChatLimiter.showFreeLimitPrompt(this);
	}

	@Override
	public void onExtraReceived(String extraKey) {
		// Only the latest extra of this conversation (ImMessageHelper keeps its key) is read here.
		if (TextUtils.equals(extraKey, PrefStore.getString("jm_message_extra_cache_" + MyApplication.getMyUserId() + targetId))) {
			markRead();
		}
	}
}
