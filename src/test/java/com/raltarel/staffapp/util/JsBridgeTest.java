/*
 * Calls JsBridge directly, as the counter page would through the "Android" JavaScript interface.
 * The bridge belongs to a real ActivityWebView, with a local CounterServer behind the application.
 * Each test checks what the calls cause: started activities, toasts, screen orientation,
 * notifications, dialogs, stored preferences and messages logged under the "Wearable" tag for the
 * watch. The main looper clock is moved by hand to cross the error-page delay, the notification
 * cooldown and the loader timeout. tearDown clears ActivityWebLoader's static flags, which outlive
 * the activity that set them.
 */
package com.raltarel.staffapp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.raltarel.staffapp.AppTestSupport;
import com.raltarel.staffapp.R;
import com.raltarel.staffapp.StaffApplication;
import com.raltarel.staffapp.notification.AppPreferences;
import com.raltarel.staffapp.notification.MessageType;
import com.raltarel.staffapp.notification.NotificationEvent;
import com.raltarel.staffapp.server.CounterServer;
import com.raltarel.staffapp.ui.ActivityWebLoader;
import com.raltarel.staffapp.ui.ActivityWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The counter page's calls on the bridge ("Android"), and the web loader it opens. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    private CounterServer server;
    private StaffApplication app;
    private AppPreferences prefs;
    private ActivityController<ActivityWebView> controller;
    private JsBridge bridge;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetSingletons();
        server = new CounterServer();
        server.start(0);
        app = (StaffApplication) RuntimeEnvironment.getApplication();
        prefs = app.getPreferences();
        AppTestSupport.storeServer(app, server);
        controller = Robolectric.buildActivity(ActivityWebView.class).setup();
        // The instance the activity registered under "Android" is the one the page itself would
        // call.
        bridge = (JsBridge) shadowOf(controller.get().webView).getJavascriptInterface("Android");
    }

    @After
    public void tearDown() {
        server.stop();
        // These static flags survive between tests, so a loader opened in one test would otherwise
        // still count as showing in the next.
        ActivityWebLoader.isWebLoaderShowing = false;
        ActivityWebLoader.isLoading = false;
    }

    @Test
    public void pageAsksForScreenActions() throws Exception {
        bridge.showPrivacy("http://127.0.0.1/privacy");
        // showPrivacy starts an activity whose data is the given URL.
        assertEquals("http://127.0.0.1/privacy", AppTestSupport.nextStarted(1000).getDataString());
        bridge.showToast("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        bridge.lockRotation(true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, controller.get().getRequestedOrientation());
    }

    @Test
    public void showErrorMsgOpensTheErrorPageAfterFiveSecondsUnlessRemovedFirst() throws Exception {
        // Error shown at 0 s and removed at 3 s; after a further 3 s (6 s in all) no screen has
        // started, so removal cancels the pending error page.
        bridge.showErrorMsg("lost");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        bridge.removeErrorMsg();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(AppTestSupport.nextStarted(200));

        bridge.showErrorMsg("lost");
        // Without removal, 5 s of looper time opens the error page with error_communication, sets
        // the app state to ERROR and sends that state's ordinal to the watch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent error = AppTestSupport.nextStarted(1000);
        assertEquals(app.getString(R.string.error_communication), error.getStringExtra("error_msg"));
        assertEquals(MessageType.ERROR, app.getAppState());
        assertTrue(watchGot("/re_app_state " + MessageType.ERROR.ordinal()));
    }

    @Test
    public void inTheBackgroundThePageSendsQueueInfoAndScreensToTheWatch() throws Exception {
        // With the activity paused, each call is sent to the watch as a path plus a data string;
        // queue info arrives as its three values joined by "|".
        controller.pause();
        bridge.setQueueInfo("1", "2", true);
        bridge.dServicesOrOutcomeAdded();
        bridge.showScreen("1");
        assertTrue(watchGot("/re_queue_info 1|2|true"));
        assertTrue(watchGot("/deliveredServices_or_outcome_added "));
        assertTrue(watchGot("/show_screen 1"));
    }

    @Test
    public void showNotificationShowsDialogNotificationAndWatchCopyOncePerCooldown() throws Exception {
        prefs.setEnableNotif(true);
        // A web loader is opened and started before pausing; the dialog below is then read as the
        // latest AlertDialog.
        bridge.showWebLoader(true);
        AppTestSupport.startNext(1000);
        controller.pause();
        bridge.showNotification("Ticket A001");
        AppTestSupport.idle(200);
        // Only 200 ms after the first call this falls inside the cooldown, so the dialog keeps
        // A001 and the watch never receives A002.
        bridge.showNotification("Ticket A002");

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Ticket A001", shadowOf(dialog).getMessage().toString());
        assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(NotificationEvent.VISIT_CREATE.getId()));
        // The watch copy is notif_title, a colon and then the text.
        assertTrue(watchGot("/notification_data " + app.getString(R.string.notif_title) + ":Ticket A001"));
        assertFalse(watchGot("Ticket A002"));

        app.getNotificationHelper().cancelNotification(NotificationType.VISIT_CREATE);
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(NotificationEvent.VISIT_CREATE.getId()));
        // After a further 3 s of looper time a new call is accepted and replaces the message in
        // the same dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        bridge.showNotification("Ticket A003");
        assertEquals("Ticket A003", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void logoutCallsClearUnrememberedLoginAndReturnToLogin() throws Exception {
        // With remember-me off, logout clears the stored username and starts a screen with
        // logOutHappen set to true.
        prefs.setRememberMe(false);
        bridge.logout();
        assertEquals("", prefs.getUsername());
        assertTrue(AppTestSupport.nextStarted(1000).getBooleanExtra("logOutHappen", false));

        prefs.setUsername("supervisor");
        // showLoggingForSolo clears a freshly stored username the same way and starts the same
        // kind of screen.
        bridge.showLoggingForSolo();
        assertEquals("", prefs.getUsername());
        assertTrue(AppTestSupport.nextStarted(1000).getBooleanExtra("logOutHappen", false));

        prefs.setRememberMe(true);
        // userLogOut also clears the remember-me flag itself.
        bridge.userLogOut();
        assertFalse(prefs.isRememberMe());
    }

    @Test
    public void webLoaderOpensAndClosesForThePageAndShowsAnErrorWhenLoadingFails() throws Exception {
        // true starts ActivityWebLoader and sets isLoading; false then finishes it, and the
        // application drops its loader reference.
        bridge.showWebLoader(true);
        ActivityWebLoader loader = AppTestSupport.startNext(1000);
        assertTrue(ActivityWebLoader.isLoading);
        bridge.showWebLoader(false);
        assertTrue(loader.isFinishing());
        assertNull(app.getWebLoader());

        bridge.showWebLoader(true);
        loader = AppTestSupport.startNext(1000);
        // Left open for one minute of looper time, the loader finishes on its own and the error
        // page opens with something_went_wrong_error.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(loader.isFinishing());
        Intent error = AppTestSupport.nextStarted(1000);
        assertEquals(app.getString(R.string.something_went_wrong_error), error.getStringExtra("error_msg"));
    }

    /**
     * Polls the "Wearable" log for up to 2 s; endsWith is used so the prefix each log entry
     * carries need not be matched.
     */
    private static boolean watchGot(String message) throws InterruptedException {
        return AppTestSupport.waitFor(() -> ShadowLog.getLogsForTag("Wearable").stream()
                .anyMatch(log -> log.msg.endsWith(message)), 2000);
    }
}
