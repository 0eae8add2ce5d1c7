/*
 * Counts notification events into the shared application object: each broadcast records the
 * notification id, then a "read" type bumps the unread queue count and marks a notification shown,
 * while any other type zeroes the count and clears the flag. All state is static, so every
 * instance and caller shares it, and app is set only by the constructor, which must run before the
 * count accessors or onReceive.
 */
package com.raltarel.staffapp.system;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.raltarel.staffapp.StaffApplication;

public class NotificationReceiver extends BroadcastReceiver {
	private static boolean notificationShown = false;
	private static int notificationId = 0;
	static StaffApplication app;

	public static int getUnreadCount() {
		return app.queueCount;
	}

	public static void setUnreadCount(int unreadCount) {
		app.queueCount = unreadCount;

	}

	public NotificationReceiver(Activity targetActivity) {
		app = ((StaffApplication) targetActivity.getApplication());

	}

	public static void setNotificationShown(boolean shown) {
		notificationShown = shown;
		Log.d("Notification status", "Notification status" + shown);
	}

	public static int getNotificationId() {
		return notificationId;
	}

	public static void setNotificationId(int id) {
		NotificationReceiver.notificationId = id;
	}
	
	public static boolean isNotificationShown() {
		return notificationShown;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String notificationType = intent.getStringExtra("notification_type");

		// The id is read before branching, so it updates for both types.
		setNotificationId(((StatusBarNotification) intent.getExtras().getParcelable("notification_event")).getId());

		if (notificationType.equalsIgnoreCase("read")) {
			if (app.notificationListAdapter != null) {
				app.notificationListAdapter.notifyDataSetInvalidated();
			}
			app.queueCount++;
			setNotificationShown(true);
		} else {
			app.queueCount = 0;
			setNotificationShown(false);
		}
	}

}
