/*
 * Tests of ActivityWebView and ActivityErrorPage. Each test runs against a local CounterServer on
 * a free port, which is stopped afterwards. The counter test goes from the splash screen through
 * auto-login to the web view and checks the loaded URL, the file-access settings and the state
 * pushed on resume. The error-page tests open the page from a failed connect, from showError on
 * the settings or login screen, or directly with extras. They check its texts, the back key, and
 * which screen the back action starts.
 */
package com.raltarel.staffapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.raltarel.staffapp.AppTestSupport;
import com.raltarel.staffapp.R;
import com.raltarel.staffapp.StaffApplication;
import com.raltarel.staffapp.notification.AppPreferences;
import com.raltarel.staffapp.server.CounterServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The counter web view and the error page. */
@RunWith(RobolectricTestRunner.class)
public class CounterScreenTest {

    private CounterServer server;
    private StaffApplication app;
    private AppPreferences prefs;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetSingletons();
        server = new CounterServer();
        // Port 0 lets the system choose a free port, read later through getPort.
        server.start(0);
        app = (StaffApplication) RuntimeEnvironment.getApplication();
        prefs = app.getPreferences();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void counterPageLoadsWithTheBridgeAndGetsTheAppStateOnResume() throws Exception {
        FirstRunTest.storeLogin(app, server);
        Robolectric.buildActivity(ActivityLogin.class, FirstRunTest.startApp()).setup();
        ActivityController<ActivityWebView> counter =
                Robolectric.buildActivity(ActivityWebView.class, AppTestSupport.nextStarted(15000)).create();
        WebView webView = counter.get().webView;
        // The page URL is the base URL, the counter path and "?v" followed by the app version.
        assertEquals(prefs.getBaseUrl() + "/mobileconnectcounter?v" + prefs.appVersion, shadowOf(webView).getLastLoadedUrl());
        assertFalse(webView.getSettings().getAllowFileAccessFromFileURLs() || webView.getSettings().getAllowUniversalAccessFromFileURLs());
        // On resume the screen pushes its state through a javascript: URL carrying JSON whose
        // lifecycleState is FOREGROUND.
        counter.start().resume();
        String state = shadowOf(webView).getLastLoadedUrl();
        assertTrue(state, state.startsWith("javascript:updateAppFromBackgroundFromNative('{")
                && state.contains("\"lifecycleState\":\"FOREGROUND\""));
    }

    @Test
    public void errorPageShowsTheErrorAndGoesBackToTheCaller() throws Exception {
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class, FirstRunTest.startApp()).setup().get();
        // Connecting to a port nothing listens on opens the error page with the user-settings
        // title and the server error.
        ActivityErrorPage page = open(FirstRunTest.connect(settings, FirstRunTest.freePort(), false));
        assertEquals(page.getString(R.string.user_settings), text(page, R.id.tv_err_title));
        assertEquals(page.getString(R.string.error_server), text(page, R.id.tv_error));
        assertEquals(View.GONE, page.reconnectButton.getVisibility());
        app.getConWatcher().showReconnectButton();
        // The connection watcher's request is applied after idling, so the button only turns
        // visible then.
        AppTestSupport.idle(100);
        assertEquals(View.VISIBLE, page.reconnectButton.getVisibility());

        page.findViewById(R.id.btnCancel).performClick();
        assertTrue(page.isFinishing());
        // Cancel finishes the page with RESULT_CANCELED for the caller.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
    }

    @Test
    public void networkAndServerErrorsKeepTheBackKeyAndNetworkErrorsGoBackToSettings() throws Exception {
        ActivitySettings caller = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        // With these arguments the page gets the system-settings title, hides Cancel and ignores
        // the back key.
        caller.showError("Connection lost", 3, true, true);
        ActivityErrorPage page = open(AppTestSupport.nextStarted(1000));
        assertEquals(page.getString(R.string.system_settings), text(page, R.id.tv_err_title));
        assertEquals(View.GONE, page.findViewById(R.id.btnCancel).getVisibility());
        page.onBackPressed();
        assertFalse(page.isFinishing());
        // The page's own back action starts the settings screen instead.
        page.backClick(null);
        assertEquals(".ui.ActivitySettings", FirstRunTest.screen(AppTestSupport.nextStarted(1000)));

        // As the counter page's error timeout opens it.
        ActivityErrorPage serverError = open(new Intent(app, ActivityErrorPage.class)
                .putExtra("error_msg", "No answer").putExtra("serverError", true).putExtra("backHide", true));
        // A server error opened with backHide also ignores the back key.
        serverError.onBackPressed();
        assertFalse(serverError.isFinishing());
    }

    @Test
    public void credentialErrorsGoBackToLogin() throws Exception {
        ActivityLogin caller = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        // From the login screen with these arguments, the back action starts the login screen
        // again, marked as opened from the error page.
        caller.showError(caller.getString(R.string.error_auth_failed), 2, false, false);
        open(AppTestSupport.nextStarted(1000)).backClick(null);
        Intent login = AppTestSupport.nextStarted(1000);
        assertEquals(".ui.ActivityLogin", FirstRunTest.screen(login));
        assertTrue(login.getBooleanExtra("isOpnFrmErrorPage", false));
    }

    private static ActivityErrorPage open(Intent intent) {
        return Robolectric.buildActivity(ActivityErrorPage.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
