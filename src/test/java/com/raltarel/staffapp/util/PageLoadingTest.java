/*
 * Tests AppWebViewClient by calling its callbacks directly on the client attached to a Robolectric
 * ActivityWebView. A local CounterServer is registered with the application, and a solo password
 * is stored first. The tests cover the HTTP auth answer chosen by host and solo mode, the server
 * check made when a page starts, and the error page on load failure. They also cover library files
 * served from bundled assets in place of network requests, and a redirect to login.jsp that logs
 * out either at once or on the next resume.
 */
package com.raltarel.staffapp.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.raltarel.staffapp.AppTestSupport;
import com.raltarel.staffapp.R;
import com.raltarel.staffapp.StaffApplication;
import com.raltarel.staffapp.notification.AppPreferences;
import com.raltarel.staffapp.server.CounterServer;
import com.raltarel.staffapp.ui.ActivityLogin;
import com.raltarel.staffapp.ui.ActivityWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

/** AppWebViewClient as the WebView calls it while the counter page loads. */
@RunWith(RobolectricTestRunner.class)
public class PageLoadingTest {

    private CounterServer server;
    private StaffApplication app;
    private AppPreferences prefs;
    private ActivityController<ActivityWebView> controller;
    private WebView webView;
    private AppWebViewClient client;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetSingletons();
        server = new CounterServer();
        server.start(0);
        app = (StaffApplication) RuntimeEnvironment.getApplication();
        prefs = app.getPreferences();
        AppTestSupport.storeServer(app, server);
        // Stored before the activity is built so the solo auth answer below has a password to
        // give.
        prefs.setSoloPwd("counter1");
        controller = Robolectric.buildActivity(ActivityWebView.class).setup();
        webView = controller.get().webView;
        client = (AppWebViewClient) shadowOf(webView).getWebViewClient();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pageLoadAnswersAuthChecksPageStartsServesLibrariesAndShowsErrors() throws Exception {
        // The local host gets a fixed user and password; solo mode keeps the user but gives the
        // stored solo password; any other host is cancelled, leaving the password slot null.
        assertArrayEquals(new String[] {"supervisor", "ulan"}, authAnswer("127.0.0.1"));
        prefs.setSoloEnabled(true);
        assertArrayEquals(new String[] {"supervisor", "counter1"}, authAnswer("127.0.0.1"));
        prefs.setSoloEnabled(false);
        assertArrayEquals(new String[] {"cancelled", null}, authAnswer("other.example"));

        String page = prefs.getBaseUrl() + "/mobileconnectcounter";
        // Starting the counter page while its server is up starts no activity.
        client.onPageStarted(webView, page, null);
        assertNull(AppTestSupport.nextStarted(1000));
        // A second listener on another loopback address, with a backlog of 1 and a 2 s accept
        // timeout; starting a page there must make no connection to it, so accept has to time out.
        try (ServerSocket other = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.2"))) {
            other.setSoTimeout(2000);
            client.onPageStarted(webView, "http://127.0.0.2:" + other.getLocalPort() + "/page", null);
            try (Socket asked = other.accept()) {
                fail("the stored credentials went to another server");
            } catch (SocketTimeoutException expected) {
                // no request
            }
        }
        // With the server stopped, starting the counter page leads within 3 s to the error page
        // with something_went_wrong_error.
        server.stop();
        client.onPageStarted(webView, page, null);
        assertEquals(app.getString(R.string.something_went_wrong_error),
                AppTestSupport.nextStarted(3000).getStringExtra("error_msg"));

        // A load error reported by the WebView leads to the same error page.
        client.onReceivedError(webView, -2, "net::ERR_FAILED", page);
        assertEquals(app.getString(R.string.something_went_wrong_error),
                AppTestSupport.nextStarted(1000).getStringExtra("error_msg"));

        // The library script and stylesheet under the base URL are answered from assets with the
        // matching MIME type and byte-for-byte the bundled file.
        assertServed("/lib/lib.scripts.min.js", "text/javascript", "lib/ionic/js/lib.scripts.min.js");
        assertServed("/lib/lib.styles.min.css", "text/css", "lib/ionic/css/lib.styles.min.css");
    }

    @Test
    public void redirectToLoginJspReturnsToLoginAtOnceOrOnTheNextResume() throws Exception {
        String loginJsp = prefs.getBaseUrl() + "/login.jsp";
        // With remember-me off, loading login.jsp clears the username and starts ActivityLogin
        // with logOutHappen set.
        prefs.setRememberMe(false);
        client.shouldOverrideUrlLoading(webView, loginJsp);
        assertEquals("", prefs.getUsername());
        Intent login = AppTestSupport.nextStarted(1000);
        assertEquals(ActivityLogin.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("logOutHappen", false));

        // While paused nothing starts; the application flags the login as due, and resume then
        // starts ActivityLogin and clears the flag.
        controller.pause();
        client.shouldOverrideUrlLoading(webView, loginJsp);
        assertNull(AppTestSupport.nextStarted(500));
        assertTrue(app.isLoginDueOnResume());
        controller.resume();
        assertEquals(ActivityLogin.class.getName(), AppTestSupport.nextStarted(1000).getComponent().getClassName());
        assertFalse(app.isLoginDueOnResume());
    }

    private String[] authAnswer(String host) {
        final String[] given = new String[2];
        // The stub records the user and password passed to proceed, or puts "cancelled" in the
        // first slot; the realm given is "counter".
        client.onReceivedHttpAuthRequest(webView, new HttpAuthHandler() {
            @Override
            public void proceed(String username, String password) {
                given[0] = username;
                given[1] = password;
            }

            @Override
            public void cancel() {
                given[0] = "cancelled";
            }
        }, host, "counter");
        return given;
    }

    private void assertServed(String url, String type, String asset) throws Exception {
        // The request URL is the full address under the stored base URL, as the page would ask for
        // it.
        WebResourceResponse response = client.shouldInterceptRequest(webView, prefs.getBaseUrl() + url);
        assertEquals(type, response.getMimeType());
        try (InputStream served = response.getData(); InputStream bundled = app.getAssets().open(asset)) {
            assertArrayEquals(bundled.readAllBytes(), served.readAllBytes());
        }
    }
}
