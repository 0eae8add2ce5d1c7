/*
 * Checks the phone's side of the watch link by feeding MessageHandler watch messages directly.
 * Messages reach the counter page as javascript: URLs, page events reach the watch as log lines
 * tagged Wearable, and what the page can't answer comes from preferences, app state or the
 * CounterServer. Each test resets the singletons, starts a server on a free port and stores it as
 * the validated server before building the service.
 */
package com.raltarel.staffapp.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.webkit.WebView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageEvent;
import com.raltarel.staffapp.AppTestSupport;
import com.raltarel.staffapp.R;
import com.raltarel.staffapp.StaffApplication;
import com.raltarel.staffapp.notification.MessageType;
import com.raltarel.staffapp.server.CounterServer;
import com.raltarel.staffapp.ui.ActivityLogin;
import com.raltarel.staffapp.ui.ActivityWebView;
import com.raltarel.staffapp.util.JsBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.wear.WearClient;
import app.wear.WearSetupState;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The phone's side of the watch link: messages reach the page or are answered; page events reach the watch. */
@RunWith(RobolectricTestRunner.class)
public class WatchLinkTest {

    private static final String SP = "javascript:servicePoint.";

    private CounterServer server;
    private StaffApplication app;
    private MessageHandler handler;
    /**
     * URLs the replaced web view was asked to load, in order.
     */
    private final List<String> js = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetSingletons();
        server = new CounterServer();
        server.start(0);
        app = (StaffApplication) RuntimeEnvironment.getApplication();
        AppTestSupport.storeServer(app, server);
        handler = Robolectric.setupService(MessageHandler.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Calls the handler as the link would, with the payload as bytes or null, then idles so the
     * work it posts runs.
     */
    private void fromWatch(String path, String data) throws InterruptedException {
        handler.onMessageReceived(new MessageEvent(path, data == null ? null : data.getBytes()));
        AppTestSupport.idle(50);
    }

    /** Waits for this message to the watch, path and payload. */
    private static boolean toWatch(String message) throws InterruptedException {
        // Outgoing messages are only seen in Robolectric's captured log, so this waits up to 5 s
        // for the exact line "to watch " plus path and payload.
        return AppTestSupport.waitFor(() -> ShadowLog.getLogsForTag("Wearable").stream()
                .anyMatch(l -> l.msg.equals("to watch " + message)), 5000);
    }

    private String last() {
        return js.get(js.size() - 1);
    }

    @Test
    public void watchMessagesReachThePageAndAreAnswered() throws Exception {
        ActivityController<ActivityWebView> web = Robolectric.buildActivity(ActivityWebView.class).setup();
        // The bridge is taken before the web view is swapped for one recording loadUrl, so page
        // events still go through the real bridge while calls to the page land in js.
        JsBridge page = (JsBridge) shadowOf(web.get().webView).getJavascriptInterface("Android");
        web.get().webView = new WebView(web.get()) {
            @Override
            public void loadUrl(String url) {
                js.add(url);
            }
        };
        fromWatch("/call_next", null);
        assertEquals(SP + "callNext({isFlic:false})", last());
        fromWatch("/end_visit", null);
        assertEquals(SP + "endVisitPressed({isFlic:false})", last());
        fromWatch("/load_nps", null);
        assertEquals(SP + "checkForNPSAndDS({skipAction:true,isWalkDirect:false,isCallNext:false,isEndVisit:false,isFlic:false})", last());
        fromWatch("/queue_info", null);
        assertEquals("javascript:queues.updateQueues({isFlic:false})", last());
        fromWatch("/delete_notification", null);
        // /user_status asks the page for its state and then removes the network strips; only the
        // removal is last, so the state request is looked for anywhere.
        fromWatch("/user_status", null);
        assertEquals("javascript:removeWebNetworkStrips()", last());
        assertTrue(js.contains(SP + "getCurrentState({isFlic:false})"));

        // the page's answers, while the phone shows something else, go to the watch
        web.pause();
        // The answer joins 0, branchId 1, servicePointId 2 and the raw JSON with "|".
        String state = "{\"branchId\":1,\"servicePointId\":2,\"userState\":\"SERVING\"}";
        page.setEvent("SP_CURRENT_STATE", state);
        assertTrue(toWatch("/re_user_status 0|1|2|" + state));
        page.setEvent("VISIT_NEXT", "{visit:{ticketId:A001}}");
        assertTrue(toWatch("/re_call_next {visit:{ticketId:A001}}"));
        // A null RESET payload leaves an empty one, so only a trailing space follows /exit.
        page.setEvent("RESET", null);
        assertTrue(toWatch("/exit "));
        page.setQueueInfo("Main", "Counter 2", false);
        assertTrue(toWatch("/re_queue_info Main|Counter 2|false"));

        // which the watch then asks for: the service point's parameters, from the server
        fromWatch("/utt_params", "1:2");
        assertTrue(toWatch("/work_profile_set {\"highlightColor\":\"#43A047\",\"isEnableVoiceCommand\":true}"));
        fromWatch("/app_state", null);
        // The app state travels as the MessageType ordinal and follows setAppState.
        assertTrue(toWatch("/re_app_state " + MessageType.NORMAL.ordinal()));
        app.setAppState(MessageType.ERROR);
        fromWatch("/app_state", null);
        assertTrue(toWatch("/re_app_state " + MessageType.ERROR.ordinal()));

        // the watch's languages against the phone's (en)
        fromWatch("/wear_languages", "[en, de]");
        // No toast while the phone's language is among the watch's; the error toast appears once
        // it is missing.
        assertNull(ShadowToast.getLatestToast());
        fromWatch("/wear_languages", "[de, fr]");
        assertEquals(app.getString(R.string.error_wear_language), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lostWatchShowsItsDialogUntilTheLinkConnectsAgain() throws Exception {
        Robolectric.buildActivity(ActivityLogin.class).setup();
        // Suspending the link with the login screen up shows the disconnected dialog; connecting
        // the client taken from WearClient's private apiClient field must dismiss it.
        WearClient.getInstance().onConnectionSuspended(1); // as the host reports the link lost
        AppTestSupport.idle(100);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.error_wear_disconnected), shadowOf(dialog).getMessage().toString());

        Field client = WearClient.class.getDeclaredField("apiClient");
        client.setAccessible(true);
        ((GoogleApiClient) client.get(WearClient.getInstance())).connect();
        AppTestSupport.idle(100);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void watchIsToldWhatIsMissing() throws Exception {
        // no counter page: the profile is not set, or the server settings are not
        fromWatch("/user_status", null);
        // Without a counter page the phone answers from its setup: PROFILE_NOT_SET while server
        // settings are validated, SYSTEM_SETTINGS_NOT_SET once they are not.
        assertTrue(toWatch("/re_user_status " + WearSetupState.PROFILE_NOT_SET.ordinal()));
        app.getPreferences().setServerOk(false);
        fromWatch("/user_status", null);
        assertTrue(toWatch("/re_user_status " + WearSetupState.SYSTEM_SETTINGS_NOT_SET.ordinal()));
        // a service point the server does not know
        fromWatch("/utt_params", "1:9");
        // An unknown service point gets an empty work profile payload.
        assertTrue(toWatch("/work_profile_set "));

        // a page without a service point, or with an unreadable state
        ActivityController<ActivityWebView> web = Robolectric.buildActivity(ActivityWebView.class).setup().pause();
        JsBridge page = (JsBridge) shadowOf(web.get().webView).getJavascriptInterface("Android");
        // Clears the captured log so the PROFILE_NOT_SET answer sent earlier can't satisfy the
        // next wait.
        ShadowLog.clear();
        page.setEvent("SP_CURRENT_STATE", "{branchId:1,servicePointId:null}");
        assertTrue(toWatch("/re_user_status " + WearSetupState.PROFILE_NOT_SET.ordinal()));
        page.setEvent("SP_CURRENT_STATE", "offline");
        // A state the page can't parse is reported as UNKNOWN.
        assertTrue(toWatch("/re_user_status " + WearSetupState.UNKNOWN.ordinal()));
    }
}
