/*
 * Robolectric tests of the lock-screen path. Notifications posted to NLService are counted by
 * NotificationReceiver. A screen-on or boot broadcast then starts LockScreenNotification while
 * own-package notifications are unread. setUp clears shared state, builds a login screen so the
 * receiver is registered, and only then creates the listener service. Tapping the row or sliding
 * the unlock bar far enough starts ActivityWebView with the new-customer message and clears the
 * unread count.
 */
package com.raltarel.staffapp.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.raltarel.staffapp.AppTestSupport;
import com.raltarel.staffapp.R;
import com.raltarel.staffapp.service.NLService;
import com.raltarel.staffapp.service.ScreenLockService;
import com.raltarel.staffapp.ui.ActivityLogin;
import com.raltarel.staffapp.ui.ActivityWebView;
import com.raltarel.staffapp.ui.LockScreenNotification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    /**
     * The listener broadcasts this action for each notification; the first test checks that every
     * such broadcast is addressed to this app's package.
     */
    private static final String ACTION = "com.raltarel.staffapp.NOTIFICATION_LISTENER_EXAMPLE";
    private Application app;
    private NLService listener;

    @Before
    public void setUp() throws Exception {
        // Shared instances keep counts and preferences between tests, so they are reset before
        // anything is built.
        AppTestSupport.resetSingletons();
        // The shown flag is static on the receiver, so it is cleared here so that no lock screen
        // counts as already shown.
        NotificationReceiver.setNotificationShown(false);
        app = RuntimeEnvironment.getApplication();
        // A screen's onCreate registers the NotificationReceiver.
        Robolectric.buildActivity(ActivityLogin.class).create();
        // setupService creates the listener so its callbacks can be called directly.
        listener = Robolectric.setupService(NLService.class);
    }

    private StatusBarNotification notification(String pkg) {
        // Only the package varies, because the receiver counts by package: id 7, no tag, and an
        // empty Notification are enough for each post.
        return new StatusBarNotification(pkg, pkg, 7, null, 0, 0, new Notification(), Process.myUserHandle(), null, 0);
    }

    private void post(String pkg) {
        listener.onNotificationPosted(notification(pkg));
        // The listener's broadcast is delivered on the main looper, so idling it makes the
        // receiver update the count before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the lock screen built from the intent the broadcast started, or null when no
     * activity starts within 500 ms, so callers can assert that nothing appeared.
     */
    private LockScreenNotification lockScreenOnBroadcast(String action) throws Exception {
        app.sendBroadcast(new Intent(action));
        Intent intent = AppTestSupport.nextStarted(500);
        if (intent == null) {
            return null;
        }
        assertEquals(LockScreenNotification.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LockScreenNotification.class, intent).setup().get();
    }

    /**
     * After a row tap or a finished slide, the started intent must be the counter web view with
     * the new-customer message, the count must be 0 and the shown flag false.
     */
    private void assertCounterOpenedAndCountCleared() throws Exception {
        Intent web = AppTestSupport.nextStarted(500);
        assertEquals(ActivityWebView.class.getName(), web.getComponent().getClassName());
        assertEquals("COUNTER_NEW_CUSTOMER", web.getStringExtra("NOTIFICATION_MSG"));
        assertEquals(0, NotificationReceiver.getUnreadCount());
        assertFalse(NotificationReceiver.isNotificationShown());
    }

    @Test
    public void ownNotificationsShowLockScreenOnScreenOnAndRowTapOpensCounter() throws Exception {
        post(app.getPackageName());
        // The foreign post between the two own posts must not be counted, so the unread total is
        // 2.
        post("com.other.app");
        post(app.getPackageName());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().allMatch(sent -> !ACTION.equals(sent.getAction())
                || app.getPackageName().equals(sent.getPackage())));
        // the screen that registered the receiver also started the screen-on watch
        assertEquals(ScreenLockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Creating the service lets it take the screen-on broadcast sent next.
        Robolectric.setupService(ScreenLockService.class);

        LockScreenNotification lock = lockScreenOnBroadcast(Intent.ACTION_SCREEN_ON);
        ListView list = (ListView) lock.findViewById(R.id.lst_notifications);
        View row = list.getChildAt(0);
        // All posts from one app collapse into a single row, so 2 own posts give 1 row whose count
        // reads "02".
        assertEquals(1, list.getCount());
        assertEquals("02", ((TextView) row.findViewById(R.id.tv_noti_count)).getText().toString());
        assertEquals(app.getString(R.string.app_name), ((TextView) row.findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals(app.getString(R.string.notif_msg), ((TextView) row.findViewById(R.id.tv_message)).getText().toString());

        row.performClick();
        assertCounterOpenedAndCountCleared();
    }

    @Test
    public void removedNotificationKeepsLockScreenAwayAfterBoot() throws Exception {
        post(app.getPackageName());
        // Removing the one posted notification brings the unread count from 1 back to 0.
        listener.onNotificationRemoved(notification(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, NotificationReceiver.getUnreadCount());
        // Boot with nothing unread starts no lock screen; after one new post the same broadcast
        // starts it again.
        assertNull(lockScreenOnBroadcast(Intent.ACTION_BOOT_COMPLETED));

        post(app.getPackageName());
        assertTrue(lockScreenOnBroadcast(Intent.ACTION_BOOT_COMPLETED) != null);
    }

    @Test
    public void slideSnapsBackBelowSeventyAndOpensCounterPastIt() throws Exception {
        post(app.getPackageName());
        LockScreenNotification lock = lockScreenOnBroadcast(Intent.ACTION_BOOT_COMPLETED);
        SeekBar bar = (SeekBar) lock.findViewById(R.id.unlockButton);
        slide(bar, 0.5f);
        // Released at half the track, the thumb snaps back to 0 and nothing is started.
        assertEquals(0, bar.getProgress());
        assertNull(AppTestSupport.nextStarted(200));

        // Moving through 0.75, 0.8 and 0.9 of the track and releasing there opens the counter
        // exactly once and finishes the lock screen.
        slide(bar, 0.75f, 0.8f, 0.9f);
        assertCounterOpenedAndCountCleared();
        assertNull(AppTestSupport.nextStarted(200));
        assertTrue(lock.isFinishing());
    }

    /** Drags the thumb through these points of the bar, then lets go. */
    private static void slide(SeekBar bar, float... fractions) {
        // All events share the down time t, and each later event is stamped 50 ms after the one
        // before.
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        float x = bar.getPaddingLeft();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (float fraction : fractions) {
            // The fraction is mapped onto the track between the paddings: with width 200 and
            // padding 10 on each side, 0.75 gives 10 + 0.75 × 180 = 145.
            x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t += 50, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The release happens at the last x, so the final progress is where the drag ended.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void offHookCallClosesLockScreen() throws Exception {
        post(app.getPackageName());
        LockScreenNotification lock = lockScreenOnBroadcast(Intent.ACTION_BOOT_COMPLETED);
        // Setting the call state to off-hook is enough to finish the open lock screen.
        shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertTrue(lock.isFinishing());
    }
}
