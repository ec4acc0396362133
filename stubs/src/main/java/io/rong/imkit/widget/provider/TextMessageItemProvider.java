// Stand-in for the RongCloud IM kit (not served): renders a text message plainly in a TextView.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.message.TextMessage;

public class TextMessageItemProvider extends IContainerItemProvider.MessageProvider<TextMessage> {
    @Override
    public View newView(Context context, ViewGroup group) {
        TextView view = new TextView(context);
        view.setMovementMethod(LinkMovementMethod.getInstance());
        return view;
    }

    /** Shows the message's text with the spans set on it. */
    @Override
    public void bindView(View v, int position, TextMessage content, UIMessage message) {
        ((TextView) v).setText(message.getTextMessageContent());
    }

    @Override
    public Spannable getContentSummary(TextMessage data) {
        return new SpannableString(data.getContent());
    }

    /** Clicks go to the app's ConversationBehaviorListener, as the kit does. */
    @Override
    public void onItemClick(View view, int position, TextMessage content, UIMessage message) {
        RongIM.ConversationBehaviorListener listener = RongIM.getInstance().conversationBehaviorListener;
        if (listener != null) listener.onMessageClick(view.getContext(), view, message.getMessage());
    }

    @Override
    public void onItemLongClick(View view, int position, TextMessage content, UIMessage message) {
        RongIM.ConversationBehaviorListener listener = RongIM.getInstance().conversationBehaviorListener;
        if (listener != null) listener.onMessageLongClick(view.getContext(), view, message.getMessage());
    }
}
