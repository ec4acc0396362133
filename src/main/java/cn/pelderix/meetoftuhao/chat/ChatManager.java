package cn.pelderix.meetoftuhao.chat;

/**
 * Relays IM events to the open conversation screen, which registers itself while open. With none
 * registered the calls do nothing.
 */
public class ChatManager {

	public interface ChatListener {
		void onConnected();

		void notifyFreeChatLimit(String extraKey);

		void onExtraReceived(String extraKey);
	}

	private static final ChatManager instance = new ChatManager();
	private ChatListener listener;

	public static ChatManager getInstance() {
		return instance;
	}

	public void register(ChatListener l) {
		listener = l;
	}

	public void unregister(ChatListener l) {
		if (listener == l) {
			listener = null;
		}
	}

	public void onConnected() {
		if (listener != null) {
			listener.onConnected();
		}
	}

	public void notifyFreeChatLimit(String extraKey) {
		if (listener != null) {
			listener.notifyFreeChatLimit(extraKey);
		}
	}

	public void onExtraReceived(String extraKey) {
		if (listener != null) {
			listener.onExtraReceived(extraKey);
		}
	}
}
