package com.raltarel.staffapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the app's main looper while its requests go out on real threads, and follows the screens
 * it starts.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /**
     * Forgets the app's singletons, which keep the first test's application, and starts this test's
     * application's wiring again.
     */
    public static void resetSingletons() throws Exception {
        // Each listed class must declare a static field named "instance", or getDeclaredField
        // throws and every test's setup fails. A new singleton must be added here.
        String[] types = {"app.logging.LogManager", "app.logging.LogFiles", "app.logging.LogSharer",
                "com.raltarel.staffapp.util.StaffController", "com.raltarel.staffapp.util.WidgetNotifier",
                "com.raltarel.staffapp.util.FlicMessageRouter", "com.raltarel.staffapp.util.FlicNotificationHandler",
                "com.raltarel.staffapp.system.ApiService", "com.raltarel.staffapp.system.ConnectionManager"};
        for (String type : types) {
            Field field = Class.forName(type).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // These statics are not "instance" fields, but they also outlive a test, so they are
        // cleared too.
        Field lastEntry = Class.forName("app.logging.LogManager").getDeclaredField("lastEntry");
        lastEntry.setAccessible(true);
        lastEntry.set(null, null);
        Field notificationManager = Class.forName("com.raltarel.staffapp.util.FlicNotificationHandler")
                .getDeclaredField("notificationManager");
        notificationManager.setAccessible(true);
        notificationManager.set(null, null);
        com.raltarel.staffapp.ui.ActivityMain.appContext = null;
        // The application's start made these before the reset: it makes them again, on the main thread.
        if (RuntimeEnvironment.getApplication() instanceof StaffApplication) {
            RuntimeEnvironment.getApplication().onCreate();
        } else {
            // Other applications only get LogManager back, for tests that just log.
            app.logging.LogManager.getInstance(RuntimeEnvironment.getApplication());
        }
    }

    /** A validated counter server, and the stand-in's supervisor as the stored user. */
    public static void storeServer(StaffApplication app, com.raltarel.staffapp.server.CounterServer server) {
        app.getPreferences().setServerIp("127.0.0.1");
        app.getPreferences().setPort(server.getPort());
        app.getPreferences().setServerOk(true);
        app.getPreferences().setUsername("supervisor");
        app.getPreferences().setPassword("ulan");
    }

    /** Runs the main looper, clock included, for about this long. */
    public static void idle(long millis) throws InterruptedException {
        // The do-while runs at least one round, even for 0. Each round moves the looper clock 100
        // ms but sleeps only 20 ms. idle(200) takes about ten rounds and moves the clock about a
        // second. The sleeps let the request threads run.
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the main looper until the condition holds; false when it never did. */
    public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // The condition is checked before any idling, so one that already holds returns at once.
        // The deadline is checked only between rounds of idle(50), so a wait can overrun it a
        // little.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            idle(50);
        }
        return true;
    }

    /** The next screen the app starts, or null when none is started in time. */
    public static Intent nextStarted(long millis) throws InterruptedException {
        final Intent[] intent = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so the lambda keeps it here or it
        // would be lost.
        waitFor(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, millis);
        return intent[0];
    }

    /** Waits for the next screen the app starts, and starts it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startNext(long millis) throws Exception {
        Intent intent = nextStarted(millis);
        if (intent == null) {
            throw new IllegalStateException("no screen was started");
        }
        // The intent must name its component and an Activity class. An implicit intent fails here
        // on null.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts a user sees on the screen. */
    public static String texts(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        // An invisible or gone view hides its whole subtree, children included.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped. Each text is added as " [text]".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
