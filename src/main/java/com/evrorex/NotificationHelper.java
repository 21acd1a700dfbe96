package com.evrorex;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.evrorex.cctvcamerapros.R;
import com.evrorex.ui.activities.ABActivity;
import com.evrorex.ui.framework.AppContext;
import com.evrorex.ui.helpers.MessageHelper;

/**
 * Push messages: shown in the running app and posted as notifications whose tap opens the link.
 */
public class NotificationHelper {

	private static final String CHANNEL_ID = "messages";

	/**
	 * Relative links are resolved against the API base; absolute ones stay.
	 */
	public static String resolveUrl(String url) {
		if (url == null || url.contains("://")) return url;
		String base = AppContext.getInstance().getContext().getString(R.string.global_api_base);
		return base + (url.startsWith("/") ? "" : "/") + url;
	}

	/**
	 * Shows the message in the running app; may be called from any thread.
	 */
	public static void handleMessage(Context context, String msg, String link) {
		MessageHelper.showMessage(msg);
	}

	public static void showNotification(Context context, String msg, String link, int id) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
		}
		Intent intent = new Intent(context, ABActivity.class);
		intent.putExtra("link", link);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent tap = PendingIntent.getActivity(context, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		manager.notify(id, new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(R.drawable.notification_icon)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(msg)
				.setContentIntent(tap)
				.setAutoCancel(true)
				.build());
	}
}
