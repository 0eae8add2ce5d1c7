/*
 * Turns broadcast extras into StaffController calls. "BUTTON" carries a ServiceAction ordinal and
 * selects at most one queue action. "EVENT" carries an AppEvent ordinal and is checked separately,
 * so one intent can trigger both a button action and an app event.
 */
package com.raltarel.staffapp.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class QuickAccessReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        StaffController controllerInstance = StaffController.getInstance(context);

        // A missing extra yields -1, which matches no ordinal, so nothing runs for it. The values
        // are enum ordinals, so reordering ServiceAction or AppEvent changes what existing senders
        // mean.
        int buttonEvent = intent.getIntExtra("BUTTON", -1);
        int appEvent = intent.getIntExtra("EVENT", -1);

        if (buttonEvent == ServiceAction.NEXT.ordinal()) {
            controllerInstance.requestCallNext();
        } else if (buttonEvent == ServiceAction.WALK_DIRECT.ordinal()) {
            controllerInstance.requestWalkDirect();
        } else if (buttonEvent == ServiceAction.NO_SHOW.ordinal()) {
            controllerInstance.requestNoShow();
        } else if (buttonEvent == ServiceAction.CLOSE.ordinal()) {
            controllerInstance.requestCloseCounter();
        } else if (buttonEvent == ServiceAction.END.ordinal()) {
            controllerInstance.requestEndVisit();
        } else if (buttonEvent == ServiceAction.LAUCH.ordinal()) {
            controllerInstance.scheduleAppLaunch();
        }

        if (appEvent == AppEvent.TICKET_BLINKED.ordinal()) {
            controllerInstance.onTicketBlinkComplete();
        }

        if (appEvent == AppEvent.INIT.ordinal()) {
            controllerInstance.activate();
        }

        if (appEvent == AppEvent.SWIPE_AND_REMOVED.ordinal() ||
                appEvent == AppEvent.DISABLE_FROM_CONFIG.ordinal()) {
            controllerInstance.deactivate();
        }

        if (appEvent == AppEvent.CURRENT_STATE.ordinal()) {
            controllerInstance.requestCurrentState();
        }

        if (appEvent == AppEvent.FETCH_BRANDING_COLOR.ordinal()) {
            controllerInstance.requestBrandingColor();
        }
    }
}
