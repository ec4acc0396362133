/*
 * Meters free chat for non-VIP users. A persisted map under "freeChatCache" counts free messages
 * per partner, keyed by the own user id plus the partner id. The number of keys is capped by the
 * free-chat user limit and each count by the message limit. isFreeChatAvailable gates everything.
 * hasFreeChatQuota only reads the map, while applyFreeChatLimit increments, saves and stamps the
 * outgoing message, and shows limit feedback when the last free message is sent.
 */
package cn.pelderix.meetoftuhao.module.message.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.chat.ChatManager;
import cn.pelderix.meetoftuhao.module.message.activity.ChatFragmentActivity;
import cn.pelderix.meetoftuhao.module.base.view.FreeLimitDialog;
import cn.pelderix.meetoftuhao.utils.ActivityUtils;
import cn.pelderix.meetoftuhao.utils.ImMessageHelper;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.PrefUtils;

import frame.util.CacheStore;
import frame.util.PrefStore;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.HashMap;
import java.util.Map;

public class FreeChatLimiter {

    /**
     * Returns true for the one hard-coded id and for any id that does not parse to a number above
     * 10000. For example, "10000" gives true, "10001" gives false, and "abc" keeps uid at 0 and
     * gives true.
     */
    public static boolean isSystemId(String id) {
        boolean result = true;
        if (!TextUtils.equals(id, "KEFU150209336827696")) {
            long uid = 0;
            try {
                uid = Long.parseLong(id);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (uid > 10000) {
                result = false;
            }
        }
        return result;
    }

    /**
     * All five conditions must hold: both limits positive, free-chat flag equal to 1, not VIP, and
     * a non-system partner id.
     */
    public static boolean isFreeChatAvailable(String id) {
        return MyApplication.userDataConfig.getFreeChatUserLimit() > 0
                && MyApplication.userDataConfig.getFreeChatMessageLimit() > 0
                && MyApplication.currentUser.getFreeChatFlag() == 1 && !MyApplication.isVip() && !isSystemId(id);
    }

    public static boolean hasFreeChatQuota(String id) {
        if (!isFreeChatAvailable(id)) {
            return false;
        }
        // A missing saved map is treated as empty, so a first partner passes whenever the user
        // limit is above zero.
        Map<String, Integer> freeChatCache = (Map<String, Integer>) new CacheStore<>().load("freeChatCache");
        if (freeChatCache == null) {
            freeChatCache = new HashMap<>();
        }
        String key = "freeChatManLimit_" + MyApplication.currentUser.getUserId() + id;
        // With user limit 3 and message limit 5: an existing key at 4 gives true and at 5 gives
        // false; a new key with 2 keys stored gives 3 - 2 = 1 > 0, true; with 3 keys stored it
        // gives false.
        if (freeChatCache.containsKey(key) && freeChatCache.get(key) < MyApplication.userDataConfig.getFreeChatMessageLimit()) {
            return true;
        } else if (!freeChatCache.containsKey(key) && (MyApplication.userDataConfig.getFreeChatUserLimit() - freeChatCache.size()) > 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns null, leaving the message untouched, when it already has an extra, free chat does
     * not apply, or the quota is spent. Otherwise it counts the message, saves the map, and
     * returns the same message with its extra set.
     */
    public static Message applyFreeChatLimit(final Message message) {
        String extra = ImMessageHelper.getMessageExtra(message);
        if (!TextUtils.isEmpty(extra) || !isFreeChatAvailable(message.getTargetId())) {
            return null;
        }
        MessageContent messageContent = message.getContent();

        Map<String, Integer> freeChatCache = (Map<String, Integer>) new CacheStore<>().load("freeChatCache");
        if (freeChatCache == null) {
            freeChatCache = new HashMap<>();
        }
        String key = "freeChatManLimit_" + MyApplication.currentUser.getUserId() + message.getTargetId();
        // The same rules as in hasFreeChatQuota, but the count is incremented, or started at 1 for
        // a new partner.
        if (freeChatCache.containsKey(key) && freeChatCache.get(key) < MyApplication.userDataConfig.getFreeChatMessageLimit()) {
            freeChatCache.put(key, freeChatCache.get(key) + 1);
        } else if (!freeChatCache.containsKey(key) && (MyApplication.userDataConfig.getFreeChatUserLimit() - freeChatCache.size()) > 0) {
            freeChatCache.put(key, 1);
        } else {
            return null;
        }
        // The updated count is saved before any UI reaction, so a crash in the UI steps cannot
        // undo the count.
        CacheStore.save("freeChatCache", freeChatCache);

        // A pref holds an id for this partner; any cached entry stored under that id is removed.
        String chatMessageId = PrefStore.getString("jm_message_extra_cache_" + MyApplication.getMyUserId()
                + message.getTargetId());
        if (new CacheStore<>().load(chatMessageId) != null) {
            CacheStore.remove(chatMessageId);
        }

        //达到单人免费条数上限且当前处于会话界面时
        if (freeChatCache.get(key) >= MyApplication.userDataConfig.getFreeChatMessageLimit()) {
            if (TextUtils.equals(ActivityUtils.getTopActivityName(MyApplication.getInstance()),
                    ChatFragmentActivity.class.getCanonicalName())
                    || BaseActivity.currentActivity instanceof ChatFragmentActivity) {
                // Text closes the keyboard, then notifies the chat. Voice only notifies. Image
                // closes the chat screen and reopens the private chat with the saved title.
                if (messageContent instanceof TextMessage) {
                    //关闭键盘
                    hideKeyboard(ChatFragmentActivity.currentActivity);
                    ChatManager.getInstance().notifyFreeChatLimit(chatMessageId);
                } else if (messageContent instanceof VoiceMessage) {
                    ChatManager.getInstance().notifyFreeChatLimit(chatMessageId);
                } else if (messageContent instanceof ImageMessage) {
                    ((ChatFragmentActivity) BaseActivity.currentActivity).finish();
                    RongIM.getInstance().startPrivateChat(BaseActivity.currentActivity, "" + message.getTargetId(),
                            PrefStore.getString("ChatFragmentTitle"));
                }
            }
        }
        // The stored relationship string becomes the extra of text, voice and image content. Other
        // content types go out with no extra set.
        String relationship = PrefUtils.getString("handwrite_relationship");
        if (messageContent instanceof TextMessage) {
            ((TextMessage) messageContent).setExtra(relationship);
        } else if (messageContent instanceof VoiceMessage) {
            ((VoiceMessage) messageContent).setExtra(relationship);
        } else if (messageContent instanceof ImageMessage) {
            ((ImageMessage) messageContent).setExtra(relationship);
        }
        message.setContent(messageContent);
        return message;
    }

    /**
     * peekDecorView returns null when no decor view exists yet, and hiding is then skipped.
     */
    public static void hideKeyboard(Activity activity) {
        View v = activity.getWindow().peekDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (v != null && imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * The prompt is offered at most once, because the flag is cleared before the limit check. If
     * either limit is 100 or more (for example 100 and 5), the dialog is not shown now and will
     * not be shown later either; limits 3 and 5 show it.
     */
    public static void showFreeLimitPrompt(Activity activity) {
        if (PrefStore.getBoolean("showFreeLimitPromptDialog", true)) {
            PrefStore.putBoolean("showFreeLimitPromptDialog", false);
            if (MyApplication.userDataConfig.getFreeChatUserLimit() < 100 && MyApplication.userDataConfig.getFreeChatMessageLimit() < 100) {
                FreeLimitDialog dialog = new FreeLimitDialog(activity);
                dialog.setLimits(MyApplication.userDataConfig.getFreeChatUserLimit(), MyApplication.userDataConfig.getFreeChatMessageLimit());
                dialog.show();
            }
        }
    }
}
