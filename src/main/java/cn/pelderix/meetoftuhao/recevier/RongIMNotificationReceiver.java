/*
 * Groups the code that posts Android notifications for pushed IM messages; the nested class does
 * all the work.
 */
package cn.pelderix.meetoftuhao.recevier;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import io.rong.push.notification.PushNotificationMessage;

public class RongIMNotificationReceiver {

	public static class CustomRongNotificationInterface {

		/**
		 * Each notification takes a new id, so a new one never replaces an earlier one; the
		 * counter starts at 1 again in a new process.
		 */
		private static int nextId = 1;

		/** Posts an Android notification: the sender name as title, the push content as text. */
		public static void showNotification(Context context, PushNotificationMessage msg) {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification.Builder builder;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// On Android 8.0 and later a channel is required; creating an existing channel
				// again does not replace it.
				manager.createNotificationChannel(new NotificationChannel("im_push", "消息", NotificationManager.IMPORTANCE_DEFAULT));
				builder = new Notification.Builder(context, "im_push");
			} else {
				builder = new Notification.Builder(context);
			}
			int icon = context.getApplicationInfo().icon;
			// Falls back to a system chat icon when the application declares no icon.
			builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
					.setContentTitle(msg.getSenderName())
					.setContentText(msg.getPushContent())
					.setAutoCancel(true);
			manager.notify(nextId++, builder.build());
		}
	}
}
