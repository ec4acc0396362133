/*
 * Dispatches command messages by name. "AtQAVideo" parses the command data as JSON and raises an
 * incoming video call screen, unless a payment-related screen is on top. "AtBaobaoPush" posts a
 * local notification for a logged-in user. For a call, handleVideoCall decides whether a video
 * must first be fetched through VideoCache, on a background thread when it is not cached yet. It
 * then hands off to startVideoCallActivity, which opens the private chat with the caller before
 * launching VideoCallActivity. Both UI paths prefer BaseActivity.currentActivity and fall back to
 * the application context, doing nothing if neither exists.
 */
package cn.pelderix.meetoftuhao.module.message.helper;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.message.activity.ChatFragmentActivity;
import cn.pelderix.meetoftuhao.module.message.activity.VideoCallActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.EventDetailsActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.MyUpPayActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.PayActivity1;
import cn.pelderix.meetoftuhao.module.pay.activity.QuickPayActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.TermsServiceActvity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipRenewActivity;
import cn.pelderix.meetoftuhao.module.base.login.LoginChecker;
import cn.pelderix.meetoftuhao.recevier.RongIMNotificationReceiver;
import cn.pelderix.meetoftuhao.utils.ActivityUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.alipay.sdk.app.H5PayActivity;
import com.lorrotro.webpay.manager.LorrotroPayActivity;
import com.unionpay.UPPayWapActivity;
import com.unionpay.uppay.PayActivity;

import frame.analytics.AnalyticsEvents;
import frame.util.Logger;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.message.CommandMessage;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushNotificationMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class CallCommandHandler {

    /**
     * Any command name other than the two handled here is ignored.
     */
    public static void handleCommand(CommandMessage cMessage, String senderUserId) {
        final String name = cMessage.getName();
        if (TextUtils.equals(name, "AtQAVideo")) {
            // The analytics event is counted before parsing, so it is recorded even when the data
            // is not valid JSON; in that case no call screen appears.
            AnalyticsEvents.QAVideoReceive();
            try {
                handleVideoCall(new JSONObject(cMessage.getData()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals(name, "AtBaobaoPush")) {
            showPushNotification(cMessage.getData());
        }
    }

    private static void showPushNotification(String pushData) {
        // When the user is not logged in, the push is dropped entirely.
        if (LoginChecker.isLoggedIn()) {
            PushNotificationMessage msg = new PushNotificationMessage();
            // NONE is used because the notification does not belong to a chat conversation.
            msg.setConversationType(RongPushClient.ConversationType.NONE);
            String pushContent = "你有一条直播消息哦";
            try {
                // The default text stays when the data fails to parse or has no "content".
                pushContent = new JSONObject(pushData).optString("content", pushContent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            msg.setPushContent(pushContent);
            // The raw command data is passed along unchanged as the notification's push data.
            msg.setPushData(pushData);
            msg.setSenderName("AtBaobaoPush");
            // The current activity is used when there is one. Otherwise the application instance
            // is used, and if both are null nothing is shown.
            if (BaseActivity.currentActivity != null) {
                RongIMNotificationReceiver.CustomRongNotificationInterface.showNotification(BaseActivity.currentActivity, msg);
            } else if (MyApplication.getInstance() != null) {
                RongIMNotificationReceiver.CustomRongNotificationInterface.showNotification(MyApplication.getInstance(), msg);
            }
        }
    }

    /**
     * Synchronized on the class, so the checks for concurrent commands run one at a time. The lock
     * is released once a download thread is started, so the download and the later launch run
     * outside it.
     */
    private static synchronized void handleVideoCall(final JSONObject data) {
        // The top activity's name is compared against canonical class names, plus one name built
        // from the package name for the WeChat pay entry screen.
        final String topActivityName = ActivityUtils.getTopActivityName(MyApplication.getInstance());
        //处于支付页面时不弹出
        if (TextUtils.equals(topActivityName, H5PayActivity.class.getCanonicalName())
                || TextUtils.equals(topActivityName, MyApplication.getInstance().getPackageName() + ".wxapi.WXPayEntryActivity")
                || TextUtils.equals(topActivityName, LorrotroPayActivity.class.getCanonicalName())
                || TextUtils.equals(topActivityName, MyUpPayActivity.class.getCanonicalName())
                ||TextUtils.equals(topActivityName, PayActivity.class.getCanonicalName())
                ||TextUtils.equals(topActivityName, UPPayWapActivity.class.getCanonicalName())
                ||TextUtils.equals(topActivityName, QuickPayActivity.class.getCanonicalName())
                ||TextUtils.equals(topActivityName, VipActivity.class.getCanonicalName())
                ||TextUtils.equals(topActivityName, VipRenewActivity.class.getCanonicalName())
                ||TextUtils.equals(topActivityName, PayActivity1.class.getCanonicalName())
                ||TextUtils.equals(topActivityName, EventDetailsActivity.class.getCanonicalName())
                ||TextUtils.equals(topActivityName, TermsServiceActvity.class.getCanonicalName())) {
            // The call is dropped and only logged; nothing queues it for later.
            Logger.log("AtQAVideo", "currentActivity=" + topActivityName);
        } else {
            //视频通话视频缓存
            if (data.optInt("call_type") == 2) {
                final String video_url = data.optString("video_url");
                // An empty or missing video_url launches with a null local path.
                if (TextUtils.isEmpty(video_url)) {
                    startVideoCallActivity(topActivityName, data, null);
                } else {
                    final VideoCache videoCache = new VideoCache();
                    // A cached video launches right away on the calling thread with its cache
                    // path.
                    if (videoCache.isCached(video_url)) {
                        startVideoCallActivity(topActivityName, data, videoCache.getCachePath(video_url));
                    } else {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // downloadVideo returns null on failure, and the call screen is
                                // still started, just without a local path.
                                String localPath = videoCache.downloadVideo(video_url);
                                startVideoCallActivity(topActivityName, data, localPath);
                            }
                        }).start();
                    }
                }
            } else {
                startVideoCallActivity(topActivityName, data, null);
            }
        }
    }

    /**
     * Copies caller details from the command JSON into intent extras. Missing keys become "" or 0
     * through optString and optInt, and localVideoPath may be null.
     */
    private static void startVideoCallActivity(String topActivityName, JSONObject data, String localVideoPath) {
        Intent intent = new Intent()
                .putExtra("head_img_url", data.optString("headimg"))
                .putExtra("nick_name", data.optString("nickname"))
                .putExtra("user_id", data.optString("user_id"))
                .putExtra("call_time", data.optInt("call_time"))
                .putExtra("call_type", data.optInt("call_type"))
                .putExtra("video_url", data.optString("video_url"))
                .putExtra("localVideoPath", localVideoPath);
        if (BaseActivity.currentActivity != null) {
            // When the chat screen is already on top, no new chat is opened; otherwise the chat is
            // started first so the call screen is launched after it.
            if (!TextUtils.equals(topActivityName, ChatFragmentActivity.class.getCanonicalName())) {
                RongIM.getInstance().startPrivateChat(BaseActivity.currentActivity,
                        data.optString("user_id"), data.optString("nickname"));
            }
            intent.setClass(BaseActivity.currentActivity, VideoCallActivity.class);
            BaseActivity.currentActivity.startActivity(intent);
        } else if (MyApplication.getInstance() != null) {
            if (!TextUtils.equals(topActivityName, ChatFragmentActivity.class.getCanonicalName())) {
                MyApplication.getInstance().startActivity(new Intent().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .setData(Uri.parse("rong://" + MyApplication.getInstance().getPackageName()).buildUpon()
                                .appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                                .appendQueryParameter("targetId", data.optString("user_id"))
                                .appendQueryParameter("title", data.optString("nickname")).build()));
            }
            // setFlags replaces any earlier flags, leaving NEW_TASK as the only one, which the
            // application-context start needs.
            intent.setClass(MyApplication.getInstance(), VideoCallActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getInstance().startActivity(intent);
        }
    }
}
