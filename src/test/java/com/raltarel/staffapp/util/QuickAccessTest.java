/*
 * Tests the quick-access notification against a logged-in counter page kept in the background.
 * loginAndLeave logs in through FlicLoginActivity, keeps the page's JsBridge, swaps the WebView so
 * every loadUrl lands in js, and pauses the page. Tests then press buttons in the notification's
 * inflated layout and check the JavaScript sent. They also feed page events into the bridge and
 * check how the notification is redrawn. The notification is looked up by a fixed id, and buttons
 * turns the visibility of the five action buttons into a string.
 */
package com.raltarel.staffapp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raltarel.staffapp.AppTestSupport;
import com.raltarel.staffapp.R;
import com.raltarel.staffapp.StaffApplication;
import com.raltarel.staffapp.server.CounterServer;
import com.raltarel.staffapp.ui.ActivityErrorPage;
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
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The quick-access notification: its buttons reach the counter page, whose answers redraw it. */
@RunWith(RobolectricTestRunner.class)
public class QuickAccessTest {

    private static final String SP = "javascript:servicePoint.";

    /**
     * Page states in the page's loose JSON form: INACTIVE has no visit, while SERVING carries
     * ticket A001 with no-show allowed.
     */
    private static final String INACTIVE = "{branchId:1,servicePointId:1,userState:INACTIVE,visitState:'',visit:null}";
    private static final String SERVING = "{branchId:1,servicePointId:1,userState:SERVING,visitState:'',visit:{ticketId:A001,noshowAllowed:true}}";

    private CounterServer server;
    private StaffApplication app;
    private final List<String> js = new ArrayList<String>();
    /**
     * Set by loginAndLeave or by the error-state test; events fed to it act as the page's answers.
     */
    private JsBridge page;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetSingletons();
        server = new CounterServer();
        server.start(0);
        app = (StaffApplication) RuntimeEnvironment.getApplication();
        AppTestSupport.storeServer(app, server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs in, opens the counter page (its JS recorded) and leaves it. */
    private void loginAndLeave() throws Exception {
        Robolectric.buildActivity(FlicLoginActivity.class).setup();
        // Waits up to 15 s for the login against the local server to reach ActivityWebView.
        Intent intent = AppTestSupport.nextStarted(15000);
        assertEquals(ActivityWebView.class.getName(), intent.getComponent().getClassName());
        ActivityController<ActivityWebView> web = Robolectric.buildActivity(ActivityWebView.class, intent).setup();
        page = (JsBridge) shadowOf(web.get().webView).getJavascriptInterface("Android");
        // The bridge is read before this swap because the new WebView has no "Android" interface.
        web.get().webView = new WebView(web.get()) {
            @Override
            public void loadUrl(String url) {
                js.add(url);
            }
        };
        // After this pause the quick-access notification is present; the first test reads it
        // straight away.
        web.pause();
    }

    private Notification notification() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(111);
    }

    private View quickAccess() {
        // Each call inflates the current notification's RemoteViews into a fresh throwaway parent,
        // so earlier views never show stale state.
        return notification().contentView.apply(app, new FrameLayout(app));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Call next, walk direct, no show, close counter, end visit: V shown, - hidden. */
    private static String buttons(View view) {
        StringBuilder shown = new StringBuilder();
        // The order is fixed, so for example "VV-V-" means call next, walk direct and close
        // counter are shown, while no show and end visit are hidden.
        for (int id : new int[]{R.id.imgbCallNext, R.id.imgbWalkDirect, R.id.imgbNoShow, R.id.imgbCounterClose, R.id.imgbEndVisit}) {
            shown.append(view.findViewById(id).getVisibility() == View.VISIBLE ? "V" : "-");
        }
        return shown.toString();
    }

    @Test
    public void quickAccessDrivesTheCounterPage() throws Exception {
        loginAndLeave();
        // Before any state arrives, the message is set_profile and all five buttons are hidden.
        assertEquals(app.getString(R.string.set_profile) + "-----", text(quickAccess(), R.id.tvMessage) + buttons(quickAccess()));
        assertEquals(app.getString(R.string.qa_call_next), text(quickAccess(), R.id.imgbCallNext));
        // Within 700 ms the notification has asked the page for its current state, with
        // isFlic:false.
        AppTestSupport.idle(700);
        assertTrue(js.contains(SP + "getCurrentState({isFlic:false})"));

        // the first current state loads the service point (Basic auth) for the watch
        page.setEvent("SP_CURRENT_STATE", INACTIVE);
        // Waits up to 5 s for a watch message whose payload starts with the highlight colour.
        assertTrue(AppTestSupport.waitFor(() -> ShadowLog.getLogsForTag("Wearable").stream().anyMatch(
                l -> l.msg.startsWith("to watch /work_profile_set {\"highlightColor\":\"#1E88E5\"")), 5000));
        page.setEvent("USER_SERVICE_POINT_WORK_PROFILE_SET",
                "{highlightColor:'#1E88E5',uttSettings:{isWalkDirectBtnEnabled:true,isNoShowBtnEnabled:true}}");
        // The colour '#1E88E5' becomes the opaque ARGB value 0xFF1E88E5 on the background.
        assertEquals(0xFF1E88E5, ((ColorDrawable) quickAccess().getBackground()).getColor());
        page.setEvent("SP_CURRENT_STATE", INACTIVE);
        // With walk direct and no show enabled in the profile, INACTIVE gives "VV-V-": no show and
        // end visit stay hidden while there is no visit.
        assertEquals("VV-V-", buttons(quickAccess()));

        // once at a time: walk direct waits for the answer to call next
        View view = quickAccess();
        // Both clicks go to the same inflated view; 200 ms later callNext is the last call sent
        // and walkDirect has not been sent at all.
        view.findViewById(R.id.imgbCallNext).performClick();
        view.findViewById(R.id.imgbWalkDirect).performClick();
        AppTestSupport.idle(200);
        assertEquals(SP + "callNext({isFlic:false})", js.get(js.size() - 1));
        assertFalse(js.contains(SP + "walkDirect({isFlic:false})"));

        // VISIT_NEXT puts A001 in the ticket field; during the next second the notification calls
        // checkForNPSAndDS with skipAction true and every action flag false.
        page.setEvent("VISIT_NEXT", "{visit:{ticketId:A001,noshowAllowed:true}}");
        assertEquals("A001", text(quickAccess(), R.id.tvTicketId));
        js.clear();
        AppTestSupport.idle(1000);
        assertTrue(js.contains(SP + "checkForNPSAndDS({skipAction:true,isWalkDirect:false,isCallNext:false,isEndVisit:false,isFlic:false})"));
        page.setEvent("SP_CURRENT_STATE", SERVING);
        // SERVING shows no show and end visit and hides close counter, giving "VVV-V".
        assertEquals("VVV-V", buttons(quickAccess()));
        quickAccess().findViewById(R.id.imgbEndVisit).performClick();
        AppTestSupport.idle(200);
        assertEquals(SP + "endVisitPressed({isFlic:false})", js.get(js.size() - 1));

        // VISIT_END empties the ticket field, NO_CUSTOMERS_WAITING sets its message, and the
        // branding colour then repaints the background as 0xFF43A047.
        page.setEvent("VISIT_END", null);
        assertEquals("", text(quickAccess(), R.id.tvTicketId));
        page.setEvent("NO_CUSTOMERS_WAITING", null);
        assertEquals(app.getString(R.string.no_customers_waiting), text(quickAccess(), R.id.tvMessage));
        page.setEvent("SP_BRANDING_COLOR", "#43A047");
        assertEquals(0xFF43A047, ((ColorDrawable) quickAccess().getBackground()).getColor());

        // the app icon brings the counter page to the front
        shadowOf(app).clearNextStartedActivities();
        quickAccess().findViewById(R.id.imgvAppICon).performClick();
        assertEquals(ActivityWebView.class.getName(), AppTestSupport.nextStarted(2000).getComponent().getClassName());

        page.setEvent("USER_SESSION_END", null);
        // Ending the user session puts the message back to set_profile.
        assertEquals(app.getString(R.string.set_profile), text(quickAccess(), R.id.tvMessage));

        // swiped away: the page's answers no longer redraw it
        notification().deleteIntent.send();
        AppTestSupport.idle(200);
        // Once the delete intent has been sent, a later page event leaves the message at
        // set_profile.
        page.setEvent("NO_CUSTOMERS_WAITING", null);
        assertEquals(app.getString(R.string.set_profile), text(quickAccess(), R.id.tvMessage));
    }

    @Test
    public void appIconInTheErrorStateOpensTheErrorPage() throws Exception {
        // The page is built and paused without a login; the config then turns the widget on
        // through updateFeatures.
        ActivityController<ActivityWebView> web = Robolectric.buildActivity(ActivityWebView.class).setup().pause();
        page = (JsBridge) shadowOf(web.get().webView).getJavascriptInterface("Android");
        app.setConfig("widget=true");
        app.applyConfig();
        app.updateFeatures();
        page.sendMessage(String.valueOf(AppMessageType.NETWORK_ERROR.ordinal()), true); // nothing shown yet to redraw
        // The notification is shown explicitly with null arguments, so that later messages have
        // something to redraw.
        app.getNotificationHelper().showNotification(NotificationType.APP_QUICK_ACCESS, null, null);
        AppTestSupport.idle(100);
        page.sendMessage("99", true); // no such message: an empty one
        assertEquals("", text(quickAccess(), R.id.tvMessage));
        // NETWORK_ERROR sets widget_network_error as the message, and the app icon then opens
        // ActivityErrorPage rather than the counter page.
        page.sendMessage(String.valueOf(AppMessageType.NETWORK_ERROR.ordinal()), true);
        assertEquals(app.getString(R.string.widget_network_error), text(quickAccess(), R.id.tvMessage));
        shadowOf(app).clearNextStartedActivities();
        quickAccess().findViewById(R.id.imgvAppICon).performClick();
        assertEquals(ActivityErrorPage.class.getName(), AppTestSupport.nextStarted(2000).getComponent().getClassName());
    }
}
