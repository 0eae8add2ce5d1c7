/*
 * Checks connection watching from the counter page. The page starts pings through its JS bridge; a
 * failing ping shows the error page and sets the app state to ERROR, which is also sent to the
 * watch, while an answering server closes the page, restores NORMAL and cancels the ping. It also
 * covers the stop delay with its reconnect button and notification, the error page's retry task,
 * connectivity broadcasts, and HTTPS calls to a server that never answers. Each test resets the
 * singletons and opens the counter page against a server stored as validated.
 */
package com.raltarel.staffapp.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.raltarel.staffapp.AppTestSupport;
import com.raltarel.staffapp.R;
import com.raltarel.staffapp.StaffApplication;
import com.raltarel.staffapp.notification.AppPreferences;
import com.raltarel.staffapp.notification.MessageType;
import com.raltarel.staffapp.notification.NotificationEvent;
import com.raltarel.staffapp.server.CounterServer;
import com.raltarel.staffapp.ui.ActivityErrorPage;
import com.raltarel.staffapp.ui.ActivityWebView;
import com.raltarel.staffapp.util.FlicNotificationHandler;
import com.raltarel.staffapp.util.JsBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Connection watching (pings, stop delay, reconnect) and network changes on the counter page. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionWatchTest {

    private CounterServer server;
    /**
     * Kept so restartServer can bind the port stored in preferences.
     */
    private int port;
    private StaffApplication app;
    private AppPreferences prefs;
    private ActivityWebView screen;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetSingletons();
        server = new CounterServer();
        server.start(0);
        port = server.getPort();
        app = (StaffApplication) RuntimeEnvironment.getApplication();
        prefs = app.getPreferences();
        AppTestSupport.storeServer(app, server);
        screen = Robolectric.buildActivity(ActivityWebView.class).setup().get();
    }

    @After
    public void tearDown() {
        // Clears the delay one test sets on "/" before stopping the server.
        server.setDelay("/", 0);
        server.stop();
    }

    @Test
    public void pageStartPingShowsErrorOnLastCountedPingAndClearsItWhenServerAnswers() throws Exception {
        // With the server down, startPing(300, 2) must show the error; restarting the server must
        // clear it and cancel the ping future.
        server.stop();
        bridge().startPing(300, 2);
        ActivityErrorPage page = serverErrorShown();
        restartServer();
        assertCleared(page);
        assertTrue(app.getConWatcher().pingFuture.isCancelled());
    }

    @Test
    public void stopDelayShowsPingNotificationAndReconnectButtonWhichWatchesAgain() throws Exception {
        server.stop();
        // With one ping counted the error page comes at once; the reconnect button stays hidden
        // until the stop delay has run.
        bridge().startPing("{\"pingDelay\": 300, \"pingDuration\": 1, \"pingCounter\": 1}");
        ActivityErrorPage page = AppTestSupport.startNext(5000);
        View reconnect = page.findViewById(R.id.btnRcnt);
        assertFalse(reconnect.isShown());

        // idleFor moves the looper's clock a minute ahead so the timed stop runs; idle then lets
        // the posted UI work follow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        AppTestSupport.idle(200);
        assertTrue(reconnect.isShown());
        assertNotNull(shadowOf(FlicNotificationHandler.getNotificationManager())
                .getNotification(NotificationEvent.PING_STOPPED.getId()));
        assertTrue(app.getConWatcher().pingFuture.isCancelled());

        restartServer();
        // With the server back, a click hides the button and watches again: the page finishes,
        // pingNotified is cleared and the ping future ends cancelled.
        reconnect.performClick();
        assertFalse(reconnect.isShown());
        assertTrue(AppTestSupport.waitFor(page::isFinishing, 5000));
        assertFalse(app.pingNotified);
        assertTrue(app.getConWatcher().pingFuture.isCancelled());
    }

    @Test
    public void stopDelayShowsPingNotificationWithNoNotificationManagerFetchedYet() throws Exception {
        // Clearing FlicNotificationHandler's cached manager makes the stop path fetch one itself
        // before posting PING_STOPPED.
        Field cached = FlicNotificationHandler.class.getDeclaredField("notificationManager");
        cached.setAccessible(true);
        cached.set(null, null);
        server.stop();
        bridge().startPing("{\"pingDelay\": 300, \"pingDuration\": 1}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertNotNull(shadowOf(FlicNotificationHandler.getNotificationManager())
                .getNotification(NotificationEvent.PING_STOPPED.getId()));
    }

    @Test
    public void errorPageHourlyRetryClosesThePageWhenServerAnswers() throws Exception {
        prefs.setPingDelay(300);
        screen.showError("down", 3, true, true);
        ActivityErrorPage page = AppTestSupport.startNext(5000);
        // ReconnectTask is a private inner class, so its constructor takes the page as enclosing
        // instance; running it directly replaces waiting for its timer.
        Constructor<?> task = Class.forName(ActivityErrorPage.class.getName() + "$ReconnectTask")
                .getDeclaredConstructor(ActivityErrorPage.class);
        task.setAccessible(true);
        ((TimerTask) task.newInstance(page)).run();
        assertTrue(AppTestSupport.waitFor(page::isFinishing, 5000));
        assertTrue(app.getConWatcher().pingFuture.isCancelled());
    }

    @Test
    public void networkLostShowsErrorAndNetworkBackClearsItWhenServerAnswers() throws Exception {
        network(false);
        ActivityErrorPage page = serverErrorShown();
        network(true);
        assertCleared(page);
    }

    @Test
    public void networkBackRetriesATimedOutPingThreeTimesBeforeShowingTheError() throws Exception {
        // Every answer on "/" takes 15 s; after the network returns, no error page may start
        // within 35 s, and the next, within another 15 s, must carry the server error message.
        server.setDelay("/", 15000);
        network(true);
        assertNull(AppTestSupport.nextStarted(35000));
        Intent error = AppTestSupport.nextStarted(15000);
        assertEquals(app.getString(R.string.error_server_with_internet), error.getStringExtra("error_msg"));
    }

    @Test
    public void httpsPingAndRequestGiveUpOnAServerThatNeverAnswers() throws Exception {
        // The socket queues connections in its backlog but never reads or answers, so both calls
        // wait for their own timeouts: the request must report 408 and the ping DISCONNECTED, each
        // within 25 s.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            String url = "https://127.0.0.1:" + silent.getLocalPort();
            BlockingQueue<Integer> answers = new LinkedBlockingQueue<Integer>();
            ApiService.getInstance(app).get(url, (text, code) -> answers.add(code));
            ConnectionManager watcher = app.getConWatcher();
            // isAlive blocks, so it runs on its own thread while the request's callback fills the
            // queue.
            Future<ConnectionStatus> ping = Executors.newSingleThreadExecutor().submit(() -> watcher.isAlive(url));
            assertEquals(ConnectionStatus.DISCONNECTED, ping.get(25, TimeUnit.SECONDS));
            assertEquals(Integer.valueOf(408), answers.poll(25, TimeUnit.SECONDS));
        }
    }

    /**
     * Checks the started error intent's message and networkError extra, the ERROR state and its
     * message to the watch, then builds the page from that intent.
     */
    private ActivityErrorPage serverErrorShown() throws Exception {
        Intent error = AppTestSupport.nextStarted(5000);
        assertEquals(app.getString(R.string.error_server_with_internet), error.getStringExtra("error_msg"));
        assertTrue(error.hasExtra("networkError"));
        assertEquals(MessageType.ERROR, app.getAppState());
        assertTrue(watchGot("/re_app_state " + MessageType.ERROR.ordinal()));
        return Robolectric.buildActivity(ActivityErrorPage.class, error).setup().get();
    }

    private void assertCleared(ActivityErrorPage page) throws InterruptedException {
        assertTrue(AppTestSupport.waitFor(page::isFinishing, 5000));
        assertEquals(MessageType.NORMAL, app.getAppState());
        assertTrue(watchGot("/re_app_state " + MessageType.NORMAL.ordinal()));
    }

    private JsBridge bridge() {
        return (JsBridge) shadowOf(screen.webView).getJavascriptInterface("Android");
    }

    /**
     * A new server on the saved port, where the stored preferences still point.
     */
    private void restartServer() throws Exception {
        server = new CounterServer();
        server.start(port);
    }

    /**
     * Makes Wi-Fi the only network, up or down, by clearing mobile and ethernet, then broadcasts
     * the connectivity change and idles so the app's receiver runs.
     */
    private void network(boolean up) throws InterruptedException {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_ETHERNET, null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppTestSupport.idle(200);
    }

    /**
     * Matches by suffix, so any prefix the sender logs before the message is ignored; waits up to
     * 3 s.
     */
    private static boolean watchGot(String message) throws InterruptedException {
        return AppTestSupport.waitFor(() -> ShadowLog.getLogsForTag("Wearable").stream()
                .anyMatch(log -> log.msg.endsWith(message)), 3000);
    }
}
