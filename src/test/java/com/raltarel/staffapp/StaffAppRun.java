package com.raltarel.staffapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.raltarel.staffapp.server.CounterServer;
import com.raltarel.staffapp.ui.ActivitySplash;
import com.raltarel.staffapp.util.JsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The phone app's first run, as a user would do it, against the counter server stand-in:
 * mvn -q -B test -Dtest=StaffAppRun
 */
@RunWith(RobolectricTestRunner.class)
public class StaffAppRun {

    @Test
    public void firstRun() throws Exception {
        CounterServer server = new CounterServer();
        server.start(0);
        try {
            Activity splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
            print(splash);
            Activity settings = next(10000);
            print(settings);
            ((EditText) settings.findViewById(R.id.et_ip)).setText("127.0.0.1");
            ((EditText) settings.findViewById(R.id.et_port)).setText(String.valueOf(server.getPort()));
            settings.findViewById(R.id.btn_connect).performClick();
            Activity login = next(10000);
            print(login);
            ((EditText) login.findViewById(R.id.et_username)).setText("supervisor");
            ((EditText) login.findViewById(R.id.et_password)).setText("ulan");
            login.findViewById(R.id.btnLogin).performClick();
            Activity counter = next(15000);
            print(counter);
            WebView webView = (WebView) counter.findViewById(R.id.web_view);
            System.out.println("page: " + shadowOf(webView).getLastLoadedUrl());
            JsBridge bridge = (JsBridge) shadowOf(webView).getJavascriptInterface("Android");
            System.out.println("Android.getNativeAppVersion() = " + bridge.getNativeAppVersion());
            System.out.println("Android.getLanguageCode() = " + bridge.getLanguageCode());
            bridge.showToast("Hello from the counter page");
            idle(200);
            System.out.println("toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
        }
    }

    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Waits for the next screen the app starts, and starts it. */
    private static Activity next(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        Intent intent = null;
        while (intent == null && System.currentTimeMillis() < end) {
            idle(50);
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (intent == null) {
            throw new IllegalStateException("no screen was started");
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void print(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("== " + activity.getClass().getSimpleName() + ":" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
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
