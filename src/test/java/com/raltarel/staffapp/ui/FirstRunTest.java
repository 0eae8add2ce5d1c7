package com.raltarel.staffapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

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

import java.net.ServerSocket;

/** The first start, the server settings and auto-login. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    private CounterServer server;
    private StaffApplication app;
    private AppPreferences prefs;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetSingletons();
        server = new CounterServer();
        server.start(0);
        app = (StaffApplication) RuntimeEnvironment.getApplication();
        prefs = app.getPreferences();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the splash screen and returns the intent it starts within 10 s, or null.
     */
    static Intent startApp() throws Exception {
        Robolectric.buildActivity(ActivitySplash.class).setup();
        return AppTestSupport.nextStarted(10000);
    }

    /**
     * Gives the class name relative to the package, such as ".ui.ActivityLogin"; a null intent
     * gives null.
     */
    static String screen(Intent intent) {
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    /** A validated server on 127.0.0.1, and its user stored with auto-login on. */
    static void storeLogin(StaffApplication app, CounterServer server) {
        AppTestSupport.storeServer(app, server);
        app.getPreferences().setRememberMe(true);
        app.getPreferences().setAutoLogin(true);
    }

    @Test
    public void startOpensSettingsUntilAServerIsValidatedThenLogin() throws Exception {
        assertEquals(".ui.ActivitySettings", screen(startApp()));
        prefs.setServerOk(true);
        assertEquals(".ui.ActivityLogin", screen(startApp()));
    }

    @Test
    public void connectChecksTheServerSavesTheSettingsAndOpensLogin() throws Exception {
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class, startApp()).setup().get();
        settings.sslSwitch.setChecked(true);
        // Switching SSL on sets the default port 8443, and switching it off sets 8080.
        assertEquals("8443", settings.portField.getText().toString());
        settings.sslSwitch.setChecked(false);
        assertEquals("8080", settings.portField.getText().toString());
        settings.modeOnButton.performClick();
        // Mode on disables the SSL switch; mode off is pressed again so the connect below runs in
        // the default mode.
        assertFalse(settings.sslSwitch.isEnabled());
        settings.modeOffButton.performClick();

        // The port is padded with spaces, and the stored base URL has the bare number.
        Intent login = connect(settings, " " + server.getPort() + " ", false);
        assertEquals(".ui.ActivityLogin", screen(login));
        assertTrue(login.hasExtra("logOutHappen"));
        assertTrue(prefs.isServerOk());
        assertEquals("http://127.0.0.1:" + server.getPort(), prefs.getBaseUrl());
        // After mode off, the saved settings keep user mode disabled.
        assertFalse(prefs.isSoloEnabled());
    }

    @Test
    public void unreachableServerOrSslFailureShowsTheErrorPage() throws Exception {
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        // Connecting to a port that was closed again fails, so the server-ok flag stays false.
        Intent error = connect(settings, freePort(), false);
        assertEquals(".ui.ActivityErrorPage", screen(error));
        assertEquals(settings.getString(R.string.error_server), error.getStringExtra("error_msg"));
        assertFalse(prefs.isServerOk());

        // Plain HTTP answered over https: the handshake fails, and its detail follows the SSL error.
        String sslError = connect(settings, server.getPort(), true).getStringExtra("error_msg");
        String heading = settings.getString(R.string.error_ssl) + "\n\n";
        // The message is the SSL heading, a blank line and a non-empty detail of the failed
        // handshake.
        assertTrue(sslError, sslError.startsWith(heading) && sslError.length() > heading.length());
        assertFalse(prefs.isServerOk());
    }

    /**
     * The port is an Object so both numbers and padded strings go into the field through
     * String.valueOf; returns whatever screen starts within 15 s.
     */
    static Intent connect(ActivitySettings settings, Object port, boolean ssl) throws Exception {
        settings.sslSwitch.setChecked(ssl);
        settings.ipField.setText("127.0.0.1");
        settings.portField.setText(String.valueOf(port));
        settings.connectButton.performClick();
        return AppTestSupport.nextStarted(15000);
    }

    static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            // The socket closes on return, so nothing listens on the returned port.
            return socket.getLocalPort();
        }
    }

    @Test
    public void startLogsInByItselfWithStoredCredentials() throws Exception {
        storeLogin(app, server);
        Robolectric.buildActivity(ActivityLogin.class, startApp()).setup();
        // With stored credentials and auto-login on, the login screen opens the counter page with
        // no input.
        assertEquals(".ui.ActivityWebView", screen(AppTestSupport.nextStarted(15000)));
    }

    @Test
    public void noAutoLoginAfterALogout() throws Exception {
        storeLogin(app, server);
        app.logOut(true);
        Robolectric.buildActivity(ActivityLogin.class, AppTestSupport.nextStarted(1000)).setup();
        // After a logout, the login screen starts nothing within 4 s, so auto-login is not done.
        assertNull(AppTestSupport.nextStarted(4000));
    }
}
