/*
 * Walks the phone app's first run against a local CounterServer. The splash leads to settings,
 * where the server's address and port are entered, then to login and the counter page, printing
 * each screen's visible texts on the way. It ends by calling the page's JavaScript bridge directly
 * and printing its answers and the toast it shows.
 */
package com.raltarel.staffapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;

import com.raltarel.staffapp.server.CounterServer;
import com.raltarel.staffapp.ui.ActivitySplash;
import com.raltarel.staffapp.util.JsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The phone app's first run, as a user would do it, against the counter server stand-in:
 * mvn -q -B test -Dtest=StaffAppRun
 */
@RunWith(RobolectricTestRunner.class)
public class StaffAppRun {

    @Test
    public void firstRun() throws Exception {
        CounterServer server = new CounterServer();
        // Port 0 lets the server take any free port, which getPort reads back for the settings
        // screen.
        server.start(0);
        try {
            Activity splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
            print(splash);
            // startNext waits for the intent the previous screen started and builds that activity;
            // it throws when none comes in time, and the finally below still stops the server.
            Activity settings = AppTestSupport.startNext(10000);
            print(settings);
            ((EditText) settings.findViewById(R.id.et_ip)).setText("127.0.0.1");
            ((EditText) settings.findViewById(R.id.et_port)).setText(String.valueOf(server.getPort()));
            settings.findViewById(R.id.btn_connect).performClick();
            Activity login = AppTestSupport.startNext(10000);
            print(login);
            ((EditText) login.findViewById(R.id.et_username)).setText("supervisor");
            ((EditText) login.findViewById(R.id.et_password)).setText("ulan");
            login.findViewById(R.id.btnLogin).performClick();
            Activity counter = AppTestSupport.startNext(15000);
            print(counter);
            WebView webView = (WebView) counter.findViewById(R.id.web_view);
            System.out.println("page: " + shadowOf(webView).getLastLoadedUrl());
            JsBridge bridge = (JsBridge) shadowOf(webView).getJavascriptInterface("Android");
            System.out.println("Android.getNativeAppVersion() = " + bridge.getNativeAppVersion());
            System.out.println("Android.getLanguageCode() = " + bridge.getLanguageCode());
            bridge.showToast("Hello from the counter page");
            // The toast goes through the main looper, so it is idled before reading it.
            AppTestSupport.idle(200);
            System.out.println("toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ":" + AppTestSupport.texts(activity));
    }
}
