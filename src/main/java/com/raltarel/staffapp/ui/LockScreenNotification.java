/*
 * Shows a full-screen list of notifications above the lock screen, and the user swipes a
 * SwipeSeekBar to leave it. onCreate places the list adapter on the application object, so other
 * code can update this list through app.notificationListAdapter while the screen is shown.
 * onCreate also starts ScreenLockService and registers a call-state listener that closes the
 * screen when a call goes off-hook; onDestroy unregisters that listener. The back button is
 * disabled, so the swipe bar, an off-hook call or other code finishing the activity are the shown
 * ways out.
 */
package com.raltarel.staffapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.raltarel.staffapp.R;
import com.raltarel.staffapp.StaffApplication;
import com.raltarel.staffapp.notification.NotificationListAdapter;
import com.raltarel.staffapp.service.ScreenLockService;

import java.util.ArrayList;

public class LockScreenNotification extends Activity {
    ArrayList<String> notifications;
    ListView notificationList;
    StaffApplication app;
    CallStateListener callStateListener;

    @Override
    public void onBackPressed() {
        // Don't do anything!
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (StaffApplication) getApplication();
        // Window features must be requested before setContentView; the flags show this window over
        // the keyguard, dismiss it and hide the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.lock_main);
        notificationList = findViewById(R.id.lst_notifications);

        // The list starts with one entry, and the adapter is shared through the app rather than
        // kept private here.
        notifications = new ArrayList<String>();
        notifications.add("");
        app.notificationListAdapter = new NotificationListAdapter(LockScreenNotification.this, notifications);
        notificationList.setAdapter(app.notificationListAdapter);
        // If starting the service or registering the listener throws, the exception is dropped and
        // the unlock bar is still set up.
        try {
            startService(new Intent(LockScreenNotification.this, ScreenLockService.class));
            callStateListener = new CallStateListener();
            TelephonyManager newTelephonyManager =
                    (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);

            newTelephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {

        }
        SwipeSeekBar swipeSeekBar = (SwipeSeekBar) (findViewById(R.id.unlockButton));
        // SwipeSeekBar calls its listener without a null check, so the listener is set here in
        // onCreate.
        swipeSeekBar.setSlideButtonListener(new UnlockSlideListener(this));

    }

    /**
     * Only CALL_STATE_OFFHOOK acts, closing the screen when a call is answered or dialed; idle and
     * ringing leave it open.
     */
    class CallStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    System.out.println("call Activity off hook");
                    finish();
                    break;

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where startService threw before the listener was created.
        if (callStateListener != null) {
            ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }
}
