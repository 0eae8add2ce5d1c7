/*
 * Exercises Flic button support from pairing to page calls under Robolectric. Each test starts a
 * local CounterServer on a free port and hands it to the application. It then pairs a button
 * through the settings screen and sends button broadcasts the way the companion app would. Clicks
 * reach the counter page as javascript: URLs, captured by a replacement WebView. When no page can
 * act, the tests read the Flic notification text instead. Shared singletons are reset before every
 * test, so results do not depend on test order.
 */
package com.raltarel.staffapp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raltarel.staffapp.AppTestSupport;
import com.raltarel.staffapp.R;
import com.raltarel.staffapp.StaffApplication;
import com.raltarel.staffapp.notification.MessageType;
import com.raltarel.staffapp.notification.NotificationEvent;
import com.raltarel.staffapp.server.CounterServer;
import com.raltarel.staffapp.ui.ActivitySettings;
import com.raltarel.staffapp.ui.ActivityWebView;
import com.raltarel.staffapp.ui.FlicLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** Pairing a Flic button, its clicks on the counter page, and the notices when the page cannot act. */
@RunWith(RobolectricTestRunner.class)
public class FlicTest {

    /**
     * Prefix of the page calls the clicks produce; assertions compare whole javascript: URLs built
     * from it.
     */
    private static final String SP = "javascript:servicePoint.";

    private CounterServer server;
    private StaffApplication app;
    /**
     * Every URL passed to loadUrl on the replacement WebView, in call order; checks read the last
     * entry to see the latest call.
     */
    private final List<String> js = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetSingletons();
        // Static flag set to false before each test so a value left by an earlier test does not
        // carry over.
        FlicNotificationHandler.flicSupported = false;
        server = new CounterServer();
        // Port 0 lets the server take any free port; storeServer then gives this server to the
        // application.
        server.start(0);
        app = (StaffApplication) RuntimeEnvironment.getApplication();
        AppTestSupport.storeServer(app, server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Turns the settings screen's Flic switch on; with the companion app, grabs this button. */
    private CompoundButton pair(String button) {
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        CompoundButton flicSwitch = (CompoundButton) settings.findViewById(R.id.sw_flic);
        // Checking the switch may start a grab request for result; when nothing was started for
        // result, grab is null and no pairing reply is sent.
        flicSwitch.setChecked(true);
        ShadowActivity.IntentForResult grab = shadowOf(settings).getNextStartedActivityForResult();
        if (grab != null) {
            assertEquals("flic.lib.action.GRAB", grab.intent.getAction());
            // Answers the grab request with RESULT_OK and the button id, as the companion app
            // would, so the settings screen records this button.
            shadowOf(settings).receiveResult(grab.intent, Activity.RESULT_OK, new Intent().putExtra("button", button));
        }
        return flicSwitch;
    }

    private void installCompanionApp() {
        PackageInfo flicApp = new PackageInfo();
        flicApp.packageName = "io.flic.app";
        shadowOf(app.getPackageManager()).installPackage(flicApp);
    }

    private void click(String button, String click) throws InterruptedException {
        // The broadcast carries event "click" plus the click kind ("single", "double" or "hold"),
        // which picks the page action; the 100 ms idle lets the receiver act before the test
        // asserts.
        app.sendBroadcast(new Intent("flic.lib.action.BUTTON_EVENT").putExtra("event", "click")
                .putExtra("button", button).putExtra("click", click));
        AppTestSupport.idle(100);
    }

    private String flicNotice(NotificationEvent event) {
        Notification notice = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(event.getId());
        // The notification's custom RemoteViews is inflated into a throwaway FrameLayout so the
        // text of tvQueueInfo can be read as shown.
        return ((TextView) notice.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.tvQueueInfo)).getText().toString();
    }

    @Test
    public void pairedButtonDrivesTheCounterPage() throws Exception {
        installCompanionApp();
        CompoundButton flicSwitch = pair("flic-1");
        assertTrue(app.getPreferences().isFlicEnabled());

        // Clears earlier starts so nextStarted sees only what the Flic login launches.
        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildActivity(FlicLoginActivity.class).setup();
        // Waits up to 15 s for the login against the local server to start the counter page.
        Intent intent = AppTestSupport.nextStarted(15000);
        assertEquals(ActivityWebView.class.getName(), intent.getComponent().getClassName());
        ActivityController<ActivityWebView> web = Robolectric.buildActivity(ActivityWebView.class, intent).setup();
        // The bridge is read before the WebView is swapped, because the new WebView has no
        // "Android" interface; page answers are fed straight into it.
        JsBridge page = (JsBridge) shadowOf(web.get().webView).getJavascriptInterface("Android");
        web.get().webView = new WebView(web.get()) {
            @Override
            public void loadUrl(String url) {
                js.add(url);
            }
        };
        click("flic-1", "single");
        // The first single click also asks for the current state and removes the network strips
        // before callNext; later clicks each add one call, so only the last entry is checked.
        assertEquals("[javascript:servicePoint.getCurrentState({isFlic:true}), javascript:removeWebNetworkStrips(), "
                + SP + "callNext({isFlic:true})]", js.toString());
        click("flic-1", "double");
        assertEquals(SP + "walkDirect({isFlic:true})", js.get(js.size() - 1));
        click("flic-1", "hold");
        assertEquals(SP + "endVisitPressed({isFlic:true})", js.get(js.size() - 1));

        // the page answers while the app is in the background: a Flic notification tells it
        web.pause();
        // A VISIT_NEXT answer for ticket A001 arriving while paused sets the notice to
        // call_ticket, then " - ", then the ticket id.
        page.setEvent("VISIT_NEXT", "{visit:{ticketId:A001,noshowAllowed:true}}");
        assertEquals(app.getString(R.string.call_ticket) + " - A001", flicNotice(NotificationEvent.FLIC));
        // Set directly so the next sendMessage is handled as the answer to a pending Flic action;
        // the unknown id 99 leaves the earlier text unchanged.
        FlicMessageRouter.awaitingResponse = true;
        page.sendMessage("99", false); // no such message: no notice
        assertEquals(app.getString(R.string.call_ticket) + " - A001", flicNotice(NotificationEvent.FLIC));

        // switched off: the button is forgotten
        flicSwitch.setChecked(false);
        assertFalse(app.getPreferences().isFlicEnabled());
        web.resume();
        js.clear();
        // After resume, the same single click no longer produces callNext, since switching off
        // unpaired the button.
        click("flic-1", "single");
        assertFalse(js.contains(SP + "callNext({isFlic:true})"));
    }

    @Test
    public void withoutCounterPageOrSupportTheButtonGivesNotices() throws Exception {
        installCompanionApp();
        pair("flic-2");

        // the config leaves Flic out
        app.setConfig("widget=true");
        // A config without flic=true makes updateServices post the not-supported notice.
        app.applyConfig();
        app.updateServices();
        assertEquals(app.getString(R.string.flic_not_support), flicNotice(NotificationEvent.FLIC_NOT_SUPPORT));
        // Flic is turned back on so the clicks below reach the button handler.
        app.setConfig("flic=true");
        app.applyConfig();
        app.updateServices();

        // no counter page: Flic login with auto-login, else a login notice; a network-error notice in the error state
        Robolectric.buildActivity(ActivityWebView.class).setup().destroy();
        // The counter page has been destroyed, so with auto-login on a single click starts
        // FlicLoginActivity rather than posting a notice.
        app.getPreferences().setAutoLogin(true);
        shadowOf(app).clearNextStartedActivities();
        click("flic-2", "single");
        assertEquals(FlicLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        app.getPreferences().setAutoLogin(false);
        click("flic-2", "double");
        assertEquals(app.getString(R.string.login_to_counter), flicNotice(NotificationEvent.FLIC));
        // In the ERROR app state a hold click posts the network-error notice and, as the last
        // assertion checks, starts no activity.
        app.setAppState(MessageType.ERROR);
        click("flic-2", "hold");
        assertEquals(app.getString(R.string.flic_network_error), flicNotice(NotificationEvent.FLIC));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
