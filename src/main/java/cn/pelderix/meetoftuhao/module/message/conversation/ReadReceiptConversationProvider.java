package cn.pelderix.meetoftuhao.module.message.conversation;

import android.view.View;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.PrivateConversationProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * 会话列表消息阅读状态；
 */
@ConversationProviderTag(conversationType = "private", portraitPosition = 1)
public class ReadReceiptConversationProvider extends PrivateConversationProvider {

    @Override
    public void bindView(View v, int position, UIConversation data) {
        boolean readReceiptEnabled = RongIMClient.getInstance().getReadReceipt();
        long offsetTime = System.currentTimeMillis() - data.getUIConversationTime();
        if (readReceiptEnabled && data.getSentStatus() == Message.SentStatus.SENT
                && data.getConversationType().getName().equals(Conversation.ConversationType.PRIVATE.getName())
                && data.getConversationSenderId().equals(RongIM.getInstance().getCurrentUserId())
                && offsetTime > 30 * 1000L)
            data.setSentStatus(Message.SentStatus.READ);  // 自己发出且已送达超过30秒的私聊消息显示为“已读”；
        super.bindView(v, position, data);
    }
}
