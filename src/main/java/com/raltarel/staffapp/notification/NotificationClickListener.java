/*
 * Handles a tap on the notification row. It resets NotificationReceiver's unread count and shown
 * flag, cancels the posted notification by its id, and opens ActivityWebView with a new-customer
 * notification extra.
 */
package com.raltarel.staffapp.notification;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.raltarel.staffapp.system.NotificationReceiver;
import com.raltarel.staffapp.ui.ActivityWebView;

class NotificationClickListener implements View.OnClickListener{
	final NotificationListAdapter notificationListAdapter;
	NotificationClickListener(NotificationListAdapter notificationListAdapter) {
		this.notificationListAdapter = notificationListAdapter;
	}


	@Override
	public void onClick(View view) {

		NotificationReceiver.setUnreadCount(0);
		NotificationReceiver.setNotificationShown(false);
		Intent intent = new Intent(notificationListAdapter.context, ActivityWebView.class);
		intent.putExtra("NOTIFICATION_MSG", "COUNTER_NEW_CUSTOMER");
		// SINGLE_TOP with CLEAR_TOP reuses an ActivityWebView already in the task and finishes the
		// activities above it, instead of stacking a new copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
				Intent.FLAG_ACTIVITY_CLEAR_TOP);
		NotificationManager notificationManager = (NotificationManager) notificationListAdapter.context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(NotificationReceiver.getNotificationId());
		notificationListAdapter.context.startActivity(intent);


	}

}
