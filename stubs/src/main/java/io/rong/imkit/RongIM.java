// Stand-in for the RongCloud IM kit (not served) and the IM server behind it: messages live in memory per
// conversation. The current user is the token's user: the token up to its first ':' (the whole token without one).
// receive(Message) is what the server's push would do.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RongIM {
    private static RongIM instance = new RongIM();

    private final Map<String, List<Message>> conversations = new HashMap<>();
    private final Set<String> topConversations = new HashSet<>();
    private final Map<ConversationType, Integer> unread = new HashMap<>();
    private final Map<Class<?>, IContainerItemProvider.MessageProvider<?>> messageTemplates = new HashMap<>();
    private final Map<ConversationType, InputProvider.ExtendProvider[]> inputProviders = new HashMap<>();
    private int lastMessageId;
    private String userId;
    private ConnectionStatus status = ConnectionStatus.DISCONNECTED;
    private RongIMClient.OnReceiveMessageListener receiveListener;
    private RongIMClient.ConnectionStatusListener statusListener;
    private OnReceiveUnreadCountChangedListener unreadListener;
    private ConversationType[] unreadTypes;
    private OnSendMessageListener sendListener;
    /** The kit calls these on clicks; tests playing the kit call them the same way. */
    public ConversationBehaviorListener conversationBehaviorListener;
    public ConversationListBehaviorListener conversationListBehaviorListener;

    public static RongIM getInstance() {
        return instance;
    }

    /** Starts afresh: no messages, not connected, no listeners. */
    public static void init(Context context) {
        instance = new RongIM();
        RongContext.instance = new RongContext(context.getApplicationContext());
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIM im = getInstance();
        if (token == null || token.isEmpty()) {
            callback.onTokenIncorrect();
            return;
        }
        // In this stub the user id is the token text up to its first ':', and onSuccess runs at
        // once on the calling thread. In the RongCloud kit, connect sends the token to the server
        // and the callback reports the answer later.
        im.userId = token.split(":")[0];
        im.status = ConnectionStatus.CONNECTED;
        callback.onSuccess(im.userId);
        im.reportStatus();
    }

    public void disconnect() {
        status = ConnectionStatus.DISCONNECTED;
        reportStatus();
    }

    public void logout() {
        userId = null;
        disconnect();
    }

    private void reportStatus() {
        if (statusListener != null) statusListener.onChanged(status);
    }

    public ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public String getCurrentUserId() {
        return userId;
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        getInstance().receiveListener = listener;
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        getInstance().statusListener = listener;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        getInstance().conversationBehaviorListener = listener;
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        getInstance().conversationListBehaviorListener = listener;
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean cacheUserInfo) {
        RongUserInfoManager.getInstance().setUserInfoProvider(provider, cacheUserInfo);
    }

    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
        getInstance().messageTemplates.put(provider.getClass().getAnnotation(ProviderTag.class).messageContent(), provider);
    }

    public static void resetInputExtensionProvider(ConversationType type, InputProvider.ExtendProvider[] providers) {
        getInstance().inputProviders.put(type, providers);
    }

    public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener, ConversationType... types) {
        unreadListener = listener;
        unreadTypes = types;
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendListener = listener;
    }

    private synchronized Message store(Message message) {
        message.setMessageId(++lastMessageId);
        if (message.getSentTime() == 0) message.setSentTime(System.currentTimeMillis());
        String key = message.getConversationType() + message.getTargetId();
        if (!conversations.containsKey(key)) conversations.put(key, new ArrayList<Message>());
        conversations.get(key).add(message);
        return message;
    }

    public void sendMessage(ConversationType type, String targetId, MessageContent content, String pushContent, String pushData,
                            RongIMClient.SendMessageCallback callback, RongIMClient.ResultCallback<Message> resultCallback) {
        Message message = Message.obtain(targetId, type, content);
        message.setSenderUserId(userId);
        message.setMessageDirection(Message.MessageDirection.SEND);
        if (sendListener != null) message = sendListener.onSend(message);
        if (message == null) return; // the send listener cancelled it
        store(message);
        if (resultCallback != null) resultCallback.onSuccess(message);
        // Whether a send succeeds here depends only on the status set by connect and disconnect.
        // In the RongCloud kit the message goes to the server, which decides the outcome.
        if (status != ConnectionStatus.CONNECTED) {
            message.setSentStatus(Message.SentStatus.FAILED);
            if (callback != null) callback.onError(message.getMessageId(), RongIMClient.ErrorCode.NOT_CONNECTED);
        } else {
            message.setSentStatus(Message.SentStatus.SENT);
            if (callback != null) callback.onSuccess(message.getMessageId());
        }
        if (sendListener != null) {
            sendListener.onSent(message, message.getSentStatus() == Message.SentStatus.SENT ? null : SentMessageErrorCode.NOT_CONNECTED);
        }
    }

    /** What the IM server's push does: stores the message (commands are not stored or counted) and runs the listeners. */
    public void receive(Message message) {
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setSentStatus(Message.SentStatus.SENT);
        if (message.getSenderUserId() == null) message.setSenderUserId(message.getTargetId());
        boolean command = "RC:CmdMsg".equals(message.getObjectName());
        int count = 0;
        synchronized (this) {
            if (!command) {
                store(message);
                unread.put(message.getConversationType(), unread.getOrDefault(message.getConversationType(), 0) + 1);
            }
            if (unreadTypes != null) {
                for (ConversationType t : unreadTypes) count += unread.getOrDefault(t, 0);
            }
        }
        if (receiveListener != null) receiveListener.onReceived(message, 0);
        if (!command && unreadListener != null && Arrays.asList(unreadTypes).contains(message.getConversationType())) {
            unreadListener.onMessageIncreased(count);
        }
    }

    public void insertMessage(ConversationType type, String targetId, String senderUserId, MessageContent content,
                              RongIMClient.ResultCallback<Message> callback) {
        Message message = Message.obtain(targetId, type, content);
        message.setSenderUserId(senderUserId);
        message.setMessageDirection(senderUserId != null && senderUserId.equals(userId)
                ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE);
        message.setSentStatus(Message.SentStatus.SENT);
        store(message);
        if (callback != null) callback.onSuccess(message);
    }

    public synchronized void deleteMessages(int[] messageIds, RongIMClient.ResultCallback<Boolean> callback) {
        for (List<Message> list : conversations.values()) {
            for (int id : messageIds) {
                list.removeIf(m -> m.getMessageId() == id);
            }
        }
        if (callback != null) callback.onSuccess(true);
    }

    /** The newest {@code count} messages of the conversation, newest first. */
    public void getLatestMessages(ConversationType type, String targetId, int count, RongIMClient.ResultCallback<List<Message>> callback) {
        List<Message> latest = new ArrayList<>();
        synchronized (this) {
            List<Message> list = conversations.get(type + targetId);
            for (int i = list == null ? -1 : list.size() - 1; i >= 0 && latest.size() < count; i--) {
                latest.add(list.get(i));
            }
        }
        callback.onSuccess(latest);
    }

    public synchronized void setConversationToTop(ConversationType type, String targetId, boolean top, RongIMClient.ResultCallback<Boolean> callback) {
        if (top) topConversations.add(type + targetId);
        else topConversations.remove(type + targetId);
        if (callback != null) callback.onSuccess(true);
    }

    /** The top flag kept by setConversationToTop (what the conversation list shows). */
    public synchronized boolean isTop(ConversationType type, String targetId) {
        return topConversations.contains(type + targetId);
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon().appendPath("conversation")
                .appendPath(ConversationType.PRIVATE.getName()).appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, ConversationType type, UserInfo user);

        boolean onUserPortraitLongClick(Context context, ConversationType type, UserInfo user);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    public interface ConversationListBehaviorListener {
        boolean onConversationPortraitClick(Context context, ConversationType type, String targetId);

        boolean onConversationPortraitLongClick(Context context, ConversationType type, String targetId);

        boolean onConversationLongClick(Context context, View view, UIConversation conversation);

        boolean onConversationClick(Context context, View view, UIConversation conversation);
    }

    public interface OnReceiveUnreadCountChangedListener {
        void onMessageIncreased(int count);
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface OnSendMessageListener {
        /** May return another message to send instead; null cancels the send. */
        Message onSend(Message message);

        boolean onSent(Message message, SentMessageErrorCode errorCode);
    }

    /** Why the server refused a message; onSent gets null for a message that went out. */
    public enum SentMessageErrorCode {
        NOT_CONNECTED
    }
}
