/*
 * Turns a scheduled alarm broadcast into a notification. It reads an id, a title, a message and a
 * debug flag from the intent extras and passes them to NotificationHelper, but only when both
 * title and message are present.
 */
package net.obsavan.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.obsavan.android.helper.NotificationHelper;

public class AlarmBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		int provisionalId = intent.getIntExtra("provisional_id", 0);
		String title = intent.getStringExtra("title");
		String message = intent.getStringExtra("message");
		boolean isDebug = intent.getBooleanExtra("is_debug", false);

		if (title != null && message != null) {
			NotificationHelper notificationHelper = new NotificationHelper(context);
			notificationHelper.sendScheduledNotification(provisionalId, title, message, isDebug);
		}
	}
}
