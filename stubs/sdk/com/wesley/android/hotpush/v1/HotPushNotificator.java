package com.wesley.android.hotpush.v1;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Stand-in for the HotPush SDK's notifier: shows an Android notification that opens the
 * given activity.
 */
public class HotPushNotificator {

	private static final String CHANNEL = "hotpush";

	public static void notifyNewMessage(Context context, String activityClassName, int smallIcon,
			String ticker, String title, String text) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, title,
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		Intent intent = new Intent().setComponent(new ComponentName(context, activityClassName));
		builder.setSmallIcon(smallIcon).setTicker(ticker).setContentTitle(title)
				.setContentText(text).setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, 0, intent,
						PendingIntent.FLAG_IMMUTABLE));
		manager.notify((int) System.currentTimeMillis(), builder.build());
	}
}
