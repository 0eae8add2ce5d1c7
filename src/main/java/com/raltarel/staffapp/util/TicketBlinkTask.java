/*
 * Runs one step of a ticket blink on the quick access notification's views, counting down from the
 * given step. Each nonzero step edits the views, reposts the notification, and hands step minus
 * one and the inverted large flag to the notifier's updateWidget. Step zero instead restores the
 * normal look and calls the success callback.
 */
package com.raltarel.staffapp.util;

import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.raltarel.staffapp.R;

class TicketBlinkTask implements Runnable {
    final SuccessCallback callback;
    final WidgetNotifier controller;
    final boolean largeHidden;
    final int step;
    final RemoteViews views;

    TicketBlinkTask(WidgetNotifier controller, int step, RemoteViews remoteViews, SuccessCallback successCallback, boolean largeHidden) {
        this.controller = controller;
        this.step = step;
        this.views = remoteViews;
        this.callback = successCallback;
        this.largeHidden = largeHidden;
    }

    @Override
    public void run() {
        Log.d("DEBUG_LOG", "blink run ->" + this.step);
        // Step zero ends the countdown and reposts nothing, so the callback must repost if the
        // restored views are to show.
        if (this.step == 0) {
            this.views.setViewVisibility(R.id.tvTicketId, View.VISIBLE);
            this.views.setViewVisibility(R.id.lyoutTicketId, View.VISIBLE);
            this.views.setViewVisibility(R.id.tvTicketIdLarge, View.INVISIBLE);
            this.views.setImageViewResource(R.id.imgvAppICon, R.drawable.widget_notification_bg_ic);
            this.callback.onSuccess();
            Log.d("DEBUG_LOG", "blink 0 callback ->" + (this.callback != null));
            return;
        }
        if (this.step == 6) {
            this.views.setViewVisibility(R.id.tvTicketIdLarge, View.VISIBLE);
            Log.d("DEBUG_LOG", "blink 6");
        }
        // At step three the small ticket views are hidden and the icon is swapped.
        if (this.step == 3) {
            this.views.setViewVisibility(R.id.tvTicketId, View.INVISIBLE);
            this.views.setViewVisibility(R.id.lyoutTicketId, View.INVISIBLE);
            this.views.setImageViewResource(R.id.imgvAppICon, R.drawable.widget_notification_ic);
        }
        // This overrides the step-six setting, so on every nonzero step the large text follows
        // largeHidden.
        if (this.largeHidden) {
            this.views.setViewVisibility(R.id.tvTicketIdLarge, View.INVISIBLE);
        } else {
            this.views.setViewVisibility(R.id.tvTicketIdLarge, View.VISIBLE);
        }
        this.controller.notificationManagerCompat.notify(this.controller.widgetStates.get(NotificationType.APP_QUICK_ACCESS).getId(), this.controller.widgetStates.get(NotificationType.APP_QUICK_ACCESS).getNotification());
        // Passing the inverted flag lets the large text change visibility on each step, while
        // updateWidget decides how the next step runs.
        this.controller.updateWidget(!this.largeHidden, this.step - 1, this.callback);
    }
}
