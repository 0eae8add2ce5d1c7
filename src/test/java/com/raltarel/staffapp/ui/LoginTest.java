/*
 * Tests of ActivityLogin in user-name mode and in user mode against a local CounterServer. The
 * server's data properties for modules, config.widget and languages change its answers. setUp
 * stores that server, so every login screen talks to it. logIn fills the fields, presses login and
 * returns the next started intent: the counter page on success, or the error page with an
 * error_msg extra. User mode first loads a language picker into a WebView, and its choice reaches
 * the counter page's bridge as a language code.
 */
package com.raltarel.staffapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.raltarel.staffapp.AppTestSupport;
import com.raltarel.staffapp.R;
import com.raltarel.staffapp.StaffApplication;
import com.raltarel.staffapp.notification.AppPreferences;
import com.raltarel.staffapp.notification.NotificationEvent;
import com.raltarel.staffapp.server.CounterServer;
import com.raltarel.staffapp.util.JsBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;

/** Login in user-name mode and in user mode. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private CounterServer server;
    private AppPreferences prefs;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetSingletons();
        server = new CounterServer();
        server.start(0);
        StaffApplication app = (StaffApplication) RuntimeEnvironment.getApplication();
        prefs = app.getPreferences();
        AppTestSupport.storeServer(app, server);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * One flag sets both boxes, so remember also means auto-login.
     */
    static Intent logIn(ActivityLogin login, String user, String password, boolean remember) throws Exception {
        login.usernameField.setText(user);
        login.passwordField.setText(password);
        login.rememberMeBox.setChecked(remember);
        login.autoLoginBox.setChecked(remember);
        login.loginButton.performClick();
        return AppTestSupport.nextStarted(15000);
    }

    @Test
    public void userNameLoginReadsTheServerAndOpensTheCounterPage() throws Exception {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class, FirstRunTest.startApp()).setup().get();
        assertEquals(".ui.ActivityWebView", FirstRunTest.screen(logIn(login, "supervisor", "ulan", true)));
        assertTrue(prefs.isRememberMe() && prefs.isAutoLogin());
        // With the server's default module list the home URL uses the /mobileconnectcounter path,
        // and the widget config brings the quick-access notification.
        assertEquals(prefs.getBaseUrl() + "/mobileconnectcounter", prefs.getHomeUrl());
        assertTrue(prefs.isConfigPropertyFlicVal() && prefs.isConfigPropertyWidgetVal());
        assertNotNull(shadowOf(notifications).getNotification(NotificationEvent.APP_QUICK_ACCESS.getId()));
    }

    @Test
    public void missingOrWrongCredentialsShowTheirErrors() throws Exception {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        // A user name of one space counts as missing, and an empty password is reported
        // separately.
        assertEquals(login.getString(R.string.error_username), logIn(login, " ", "ulan", false).getStringExtra("error_msg"));
        assertEquals(login.getString(R.string.error_pwd), logIn(login, "supervisor", "", false).getStringExtra("error_msg"));
        Intent wrong = logIn(login, "supervisor", "wrong", false);
        assertEquals(login.getString(R.string.error_auth_failed), wrong.getStringExtra("error_msg"));
        // Rejected credentials also mark the error to lead back to the user settings.
        assertTrue(wrong.hasExtra("redirectToUserSettings"));

        // The callback is run directly: a 200 answer without a module list still opens the server
        // error.
        new MainStartupCallback(login).onResponse("{\"status\": \"ok\"}", 200); // no module list
        assertEquals(login.getString(R.string.error_server), AppTestSupport.nextStarted(1000).getStringExtra("error_msg"));
    }

    @Test
    public void fallbackCounterPageThenNoneAndConfigWithoutQuickAccess() throws Exception {
        server.data().setProperty("modules", "connectcounter");
        server.data().setProperty("config.widget", "false");
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        assertEquals(".ui.ActivityWebView", FirstRunTest.screen(logIn(login, "supervisor", "ulan", false)));
        // With only connectcounter listed, the home URL falls back to that path; widget false
        // leaves out the quick-access notification.
        assertEquals(prefs.getBaseUrl() + "/connectcounter", prefs.getHomeUrl());
        assertFalse(prefs.isConfigPropertyWidgetVal());
        assertNull(shadowOf(notifications).getNotification(NotificationEvent.APP_QUICK_ACCESS.getId()));

        // With no known module in the list, login opens the generic error.
        server.data().setProperty("modules", "othermodule");
        login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        assertEquals(login.getString(R.string.something_went_wrong_error),
                logIn(login, "supervisor", "ulan", false).getStringExtra("error_msg"));
    }

    @Test
    public void userModeOffersTheLanguagesAndLogsInWithTheChosenOne() throws Exception {
        prefs.setSoloEnabled(true);
        // In user mode these stored credentials must not stand in for the user's own entry.
        prefs.setUsername("staff"); // a user-name-mode login stays stored
        prefs.setPassword("counter1");
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class, FirstRunTest.startApp()).setup().get();
        WebView picker = login.languageWebView;
        // The picker page arrives through loadDataWithBaseURL, so this waits up to 10 s for the
        // language list to be fetched and rendered.
        assertTrue(AppTestSupport.waitFor(() -> shadowOf(picker).getLastLoadDataWithBaseURL() != null, 10000));
        String html = shadowOf(picker).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains(">English<") && html.contains(">Svenska<"));
        picker.getWebViewClient().onPageFinished(picker, null); // as the WebView reports the page loaded
        // After the page reports finished, 1200 ms of idling lets the screen show the language
        // layout.
        AppTestSupport.idle(1200);
        assertTrue(login.languagesLayout.isShown());

        login.passwordField.setText("desk");
        login.loginButton.performClick();
        // A login without a chosen language opens the language-select error.
        assertEquals(login.getString(R.string.error_language_select), AppTestSupport.nextStarted(1000).getStringExtra("error_msg"));

        // The page's select calls Native.setLanPosition with the chosen option.
        Object bridge = shadowOf(picker).getJavascriptInterface("Native");
        Method choose = bridge.getClass().getMethod("setLanPosition", int.class);
        // setAccessible lets the reflective call through even if the bridge's class is not public.
        choose.setAccessible(true);
        // Option 2 is the Svenska entry, so the counter page's bridge later reports "sv".
        choose.invoke(bridge, 2);
        login.loginButton.performClick();
        Intent counter = AppTestSupport.nextStarted(15000);
        assertEquals(".ui.ActivityWebView", FirstRunTest.screen(counter));
        ActivityWebView web = Robolectric.buildActivity(ActivityWebView.class, counter).setup().get();
        assertEquals("sv", ((JsBridge) shadowOf(web.webView).getJavascriptInterface("Android")).getLanguageCode());
    }

    @Test
    public void aFailedLanguageListShowsTheErrorAndOneLanguageGoesStraightOn() throws Exception {
        prefs.setSoloEnabled(true);
        // The port of a closed socket makes the language fetch fail, which opens the server error
        // marked as a network error.
        prefs.setPort(FirstRunTest.freePort());
        ActivityLogin failed = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        Intent error = AppTestSupport.nextStarted(10000);
        assertEquals(failed.getString(R.string.error_server), error.getStringExtra("error_msg"));
        assertTrue(error.hasExtra("networkError"));

        prefs.setPort(server.getPort());
        // With a single language the picker is skipped and that language is stored at login.
        server.data().setProperty("languages", "sv:Svenska");
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        assertTrue(AppTestSupport.waitFor(() -> login.languagePaths.size() == 1, 10000));
        login.passwordField.setText("ulan");
        login.loginButton.performClick();
        assertFalse(login.languagesLayout.isShown());
        assertEquals("Svenska", prefs.getLanguage());
        assertEquals("sv", prefs.getLanguageCode());

        // leaving the screen keeps the user-name mode's stored login as it was
        prefs.setPassword("ulan");
        ActivityController<ActivityLogin> again = Robolectric.buildActivity(ActivityLogin.class).setup();
        again.get().passwordField.setText("desk");
        again.pause();
        assertEquals("ulan", prefs.getPassword());
    }
}
