/*
 * Renders incoming and outgoing text messages with extra decoration on top of the default text
 * item. Before anything else, a message this user sent that has sat in SENT state for over 30
 * seconds is shown as read when read receipts are on. If the message extra is JSON, every
 * occurrence of its "extratext" value gets a clickable colored span. Its "extracall" value is put
 * at the end of sent text or the start of received text and drawn as an icon. The parent's
 * bindView then renders the decorated content.
 */
package cn.pelderix.meetoftuhao.module.message.conversation;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.utils.ActivityUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.util.Logger;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@ProviderTag(messageContent = TextMessage.class)
public class ExtraTextMessageProvider extends TextMessageItemProvider {

    @Override
    public void bindView(View v, final int position, final TextMessage content, final UIMessage message) {
        // Read receipt support is checked first; without it, sent messages keep whatever status
        // they have.
        final boolean needReadReceipt = RongIMClient.getInstance().getReadReceipt();
        //自己发出超过30秒仍为已发送状态的消息，强制显示为已读
        if (needReadReceipt && message.getSentStatus() == Message.SentStatus.SENT &&
                TextUtils.equals(message.getSenderUserId(), MyApplication.getMyUserId()+"")) {
            long now = System.currentTimeMillis();
            // 30 * 1000L is 30000 ms, so a message sent 45 seconds ago (now - sentTime = 45000) is
            // switched to READ, while one sent 10 seconds ago stays SENT.
            if ((now - message.getSentTime()) > 30 * 1000L) {
                message.setSentStatus(Message.SentStatus.READ);
            }
        }

        try {
            // A missing or non-JSON extra takes the plain default rendering and returns early, so
            // the parent's bindView runs only once.
            if (!ActivityUtils.isJson(content.getExtra())) {
                super.bindView(v, position, content, message);
                return;
            }
            JSONObject jsonObj = new JSONObject(content.getExtra());
            Logger.log("xxx", "MyTextMessageItemProvider    " +jsonObj);
            if (!jsonObj.isNull("extratext")) {
                String extraText = jsonObj.optString("extratext");
                // This default color is used whenever the JSON has no "textcolor" key or its value
                // is null.
                String textcolor = "#5b7993";
                if (!jsonObj.isNull("textcolor")) {
                    textcolor = jsonObj.optString("textcolor");
                }
                SpannableStringBuilder stringBuilder = message.getTextMessageContent();
                String text = stringBuilder.toString();
                if (text.contains(extraText)) {
                    List<Integer> indexArray = new ArrayList<>();
                    // Pattern.quote makes characters such as "." or "(" in the extra text match
                    // literally. Matches do not overlap, so text "ab ab" with extratext "ab" gives
                    // starts 0 and 3 and spans [0,2) and [3,5).
                    Pattern r = Pattern.compile(Pattern.quote(extraText));
                    Matcher m = r.matcher(text);
                    while (m.find()){
                        indexArray.add(m.start());
                    }
                    if (indexArray.size() > 0) {
                        for (int i = 0; i < indexArray.size(); i++) {
                            stringBuilder.setSpan(new ClickTimeSpan(v.getContext(), textcolor), indexArray.get(i), indexArray.get(i) + extraText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
            if (!jsonObj.isNull("extracall")) {
                String extracall = jsonObj.optString("extracall");
                SpannableStringBuilder stringBuilder = message.getTextMessageContent();
                // The contains check stops the call text from being added a second time when the
                // same message view is bound again.
                if (!stringBuilder.toString().contains(extracall)) {
                    if (message.getMessageDirection() == Message.MessageDirection.SEND) {
                        stringBuilder.append(extracall);
                    } else {
                        stringBuilder.insert(0, extracall);
                    }
                }
                String text = stringBuilder.toString();
                // startsWith is tested first, so text that both starts and ends with the call text
                // gets the left icon only. Example: a received message gets "[c]" inserted at 0,
                // and the icon covers 0..3.
                if (text.startsWith(extracall)) {
                    stringBuilder.setSpan(new ImageSpan(v.getContext(), R.drawable.icon_video_call_left), 0, extracall.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } else if (text.endsWith(extracall)) {
                    // For a sent message "hi[c]" (length 5), the icon covers 2..5.
                    // INCLUSIVE_EXCLUSIVE lets the span grow if text is inserted at its start.
                    stringBuilder.setSpan(new ImageSpan(v.getContext(), R.drawable.icon_video_call_right), text.length() - extracall.length(), text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        } catch (JSONException e) {
        }
        // Reached both after the JSON decoration and after a JSONException, so a malformed extra
        // still renders with default text.
        super.bindView(v, position, content, message);
    }
}
