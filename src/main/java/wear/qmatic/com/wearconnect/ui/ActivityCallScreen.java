/*
 * Watch screen that waits for the next customer, showing the clock, a next button, and either
 * queue figures or a status text. It opens the serve screen when session or recall data arrives.
 * Its views come from a WatchViewStub that inflates later, so layoutReady marks when setupLayout
 * has run, and view updates before then are skipped or stored. View work from callbacks is posted
 * through runOnUiThread using small task classes. onResume starts the application's event notifier
 * and adds this screen to it; onPause undoes both in reverse order.
 */
package wear.qmatic.com.wearconnect.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.view.WatchViewStub;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltarel.staffapp.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wear.qmatic.com.wearconnect.entity.QueueInfo;
import wear.qmatic.com.wearconnect.util.ActivityHelper;
import wear.qmatic.com.wearconnect.util.EventNotifier.VisitActions;
import wear.qmatic.com.wearconnect.util.ScreenCallbacks;
import wear.qmatic.com.wearconnect.util.SwipeDirection;
import wear.qmatic.com.wearconnect.util.SwipeListener;
import wear.qmatic.com.wearconnect.util.WearApplication;

public class ActivityCallScreen extends WearBaseActivity implements ScreenCallbacks, VisitActions, SwipeListener {

    private TextView timeView, messageView;
    WearApplication app;
    RelativeLayout nextContainer;
    private RelativeLayout msgContainer;
    /**
     * The last intent built for the serve screen; each session or recall event rebuilds it.
     */
    Intent serveIntent;
    ViewStub includeStub;
    /**
     * Latest queue figures, kept even before the layout exists so that setupLayout can display
     * them.
     */
    QueueInfo queueInfo;
    /**
     * layoutReady gates view access because the views are null until setupLayout runs.
     * showingMessage records whether the message panel or the next button is showing.
     * linkedDisabled makes onSessionData ignore its input.
     */
    boolean layoutReady = false, linkedDisabled = false, ready = false, showingMessage = false;

    @Override
    public void onBaseReady() {
        super.onBaseReady();
    }

    /**
     * layoutReady is set first so that refreshColor and showMessageText, called further down, act
     * on the freshly found views. The screen starts with the loading text and the next button
     * hidden until showNextContainer runs.
     */
    private void setupLayout(WatchViewStub stub) {
        layoutReady = true;

        timeView = stub.findViewById(R.id.tv_time);
        // The include stub is looked up on the activity, not on the watch stub. It must be
        // inflated before the containers inside call_screen can be found.
        includeStub = findViewById(R.id.lyt_include);
        includeStub.setLayoutResource(R.layout.call_screen);
        includeStub.inflate();

        nextContainer = stub.findViewById(R.id.lyt_next_container);
        msgContainer = stub.findViewById(R.id.lyt_msg_container);
        messageView = stub.findViewById(R.id.tv_message);

        nextContainer.setVisibility(View.INVISIBLE);
        msgContainer.setVisibility(View.VISIBLE);
        messageView.setText(getString(R.string.loading));

        findViewById(R.id.maxcustomers_maxtime_layout).setVisibility(View.INVISIBLE);

        refreshColor();

        nextContainer.setOnClickListener(new CallScreenNextClickListener(this));

        // The pattern "HH:mm" gives a 24-hour time such as 09:05; later updates come through
        // setTime.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        timeView.setText(sdf.format(new Date()));

        // This extra, set by whoever starts the screen, shows the no-customer overlay right after
        // layout.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("showNocustomerMessage")) {
            showNoCustomerOverlay();
        }

        ImageView circle = stub.findViewById(R.id.iv_screen_position);
        circle.setVisibility(View.INVISIBLE);

        // Checked after the overlay, so an inactive session replaces the loading text with the
        // no-session message.
        if (app.getAppState().isSessionInactive()) {
            showMessageText(getString(R.string.no_active_session));
        }

        refreshQueueInfo();
    }

    // accessors for the helper classes of this screen
    static void setupLayoutOf(ActivityCallScreen screen, WatchViewStub stub) {
        screen.setupLayout(stub);
    }

    static void showMessageTextOn(ActivityCallScreen screen, String message) {
        screen.showMessageText(message);
    }

    /**
     * Swaps to the message panel and hides the queue figures. Before layout it does nothing, so
     * early messages are lost rather than queued.
     */
    private void showMessageText(String msg) {
        if(layoutReady) {
            showingMessage = true;

            nextContainer.setVisibility(View.INVISIBLE);
            msgContainer.setVisibility(View.VISIBLE);
            messageView.setText(msg);
            findViewById(R.id.maxcustomers_maxtime_layout).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clears the inactive-session flag even before the layout exists, so a later setupLayout will
     * not show the no-session message.
     */
    final void showNextContainer() {
        app.getAppState().setSessionInactive(false);

        if(layoutReady) {
            showingMessage = false;
            nextContainer.setVisibility(View.VISIBLE);
            msgContainer.setVisibility(View.INVISIBLE);
        }
    }

    private void refreshColor() {
        if(layoutReady)
            this.runOnUiThread(new CallScreenColorTask(this));
    }

    /**
     * Does nothing until a queue update has arrived.
     */
    private void refreshQueueInfo() {
        if (queueInfo != null) {
            this.runOnUiThread(new CallScreenQueueInfoTask(this));
        }
    }

    @Override
    public void setTime(final String time) {
        // The null check covers time updates that arrive before the layout is inflated.
        if(timeView != null) timeView.setText(time);
    }

    @Override
    public void onSessionData(JSONObject jsonObject) {
        // While set, session data is ignored and no serve screen opens.
        if (linkedDisabled) {
            return;
        }
        try {
            if (jsonObject.get("visit") == null) {
                return;
            }

            // Any missing key from here on throws JSONException, which is printed, and no screen
            // is opened.
            JSONObject visit = jsonObject.getJSONObject("visit");

            if (visit == null) {
                return;
            }

            int visitId, branchId;
            boolean flashTicket = false;
            String customerName = "";

            visitId = visit.getInt("id");
            branchId = jsonObject.getInt("branchId");

            JSONObject parameterMap = visit.getJSONObject("parameterMap");

            if (parameterMap.has("customers")) {
                customerName = parameterMap.getString("customers");
            }

            JSONObject visitServices = visit.getJSONObject("currentVisitService");

            boolean deliverdServicesExists = visitServices.getBoolean("deliveredServiceExists");
            boolean outcomeExists = visitServices.getBoolean("outcomeExists");
            JSONArray deliveredServices = visitServices.getJSONArray("visitDeliveredServices");
            // True only when a delivered service or outcome is expected but none is recorded. For
            // example, deliveredServiceExists true, an empty visitDeliveredServices and a
            // JSON-null visitOutcome give true; one delivered service gives false. The null test
            // works because JSONObject.NULL.equals(null) is true.
            boolean needsDeliveredService = (deliverdServicesExists || outcomeExists) && deliveredServices.length() ==0
                && visitServices.get("visitOutcome").equals(null);

            serveIntent = new Intent(this, ActivityServeScreen.class);
            serveIntent.putExtra("ticketId", visit.getString("ticketId"));
            serveIntent.putExtra("visitId", visitId);
            serveIntent.putExtra("branchId", branchId);
            serveIntent.putExtra("cusName", customerName);
            serveIntent.putExtra("hasDelSer", needsDeliveredService);
            serveIntent.putExtra("flashTicket", flashTicket);
            // CLEAR_TOP reuses an existing serve screen in the task instead of stacking a second
            // one.
            serveIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

            // Without a customer name, the phone is asked for the linked customer before the serve
            // screen starts.
            if(customerName.isEmpty()){
                wearClient.sendMessage("/linked_customer", "getLinkedCustomer");
            }
            startActivity(serveIntent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onQueueUpdate(QueueInfo queueInfo) {
        // Stored unconditionally so it can be shown once the layout is ready.
        this.queueInfo = queueInfo;
        if(layoutReady) {
            refreshQueueInfo();
        }
    }

    @Override
    public void showMessage(String message) {
        this.runOnUiThread(new CallScreenMessageTask(this, message));
    }

    @Override
    public void applySettings(JSONObject object) {
        // A missing highlightColor also skips the voice setting, but the base class still receives
        // the object.
        try {
            String colorCode = object.getString("highlightColor");
            app.getAppState().setHighlightColor(colorCode);
            refreshColor();
            boolean isEnableVoiceControl = false;
            try {
                // A missing flag leaves voice commands disabled.
                isEnableVoiceControl = object.getBoolean("isEnableVoiceCommand");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            app.setVoiceCommandEnabled(isEnableVoiceControl);
            app.updateVoiceCommand();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.applySettings(object);
    }

    @Override
    public void bottom2top(View view) {

    }

    @Override
    public void left2right(View view) {
         navigateBack();
    }

    @Override
    public void right2left(View view) {

    }

    @Override
    public void top2bottom(View v) {

    }

    @Override
    public void onNoCustomers() {
        showNoCustomerOverlay();
    }

    private void showNoCustomerOverlay() {
        this.runOnUiThread(new CallScreenNoCustomerTask(this));
    }

    @Override
    public void onConnected() {
        this.runOnUiThread(new CallScreenConnectedTask(this));
    }

    @Override
    public void onRecallNext(JSONObject jsonObject) {
        // Recall events that arrive before layout are dropped. Unlike onSessionData, flashTicket
        // is true here, no linked-customer request is made, and a malformed payload shows the
        // no-customer overlay.
        if(layoutReady){
            try {
                JSONObject visit = jsonObject.getJSONObject("visit");

                int visitId, branchId;
                boolean flashTicket = true;
                String customerName = "";

                visitId = visit.getInt("id");
                branchId = jsonObject.getInt("branchId");

                JSONObject parameterMap = visit.getJSONObject("parameterMap");

                if (parameterMap.has("customers")) {
                    customerName = parameterMap.getString("customers");
                }

                JSONObject visitServices = visit.getJSONObject("currentVisitService");

                boolean deliverdServicesExists = visitServices.getBoolean("deliveredServiceExists");
                boolean outcomeExists = visitServices.getBoolean("outcomeExists");
                JSONArray deliveredServices = visitServices.getJSONArray("visitDeliveredServices");
                boolean needsDeliveredService = (deliverdServicesExists || outcomeExists) && deliveredServices.length() ==0
                        && visitServices.get("visitOutcome").equals(null);

                serveIntent = new Intent(this, ActivityServeScreen.class);
                serveIntent.putExtra("ticketId", visit.getString("ticketId"));
                serveIntent.putExtra("visitId", visitId);
                serveIntent.putExtra("branchId", branchId);
                serveIntent.putExtra("cusName", customerName);
                serveIntent.putExtra("hasDelSer", needsDeliveredService);
                serveIntent.putExtra("flashTicket", flashTicket);
                serveIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(serveIntent);

            } catch (JSONException e) {
                showNoCustomerOverlay();
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onVisitEnded(JSONObject obj) {

    }

    @Override
    public void onLinkedCustomer(JSONObject jsonObject) {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time_layout);
        app = (WearApplication) getApplication();

        Bundle b = this.getIntent().getExtras();
        if(b != null) {
            if(b.containsKey("swipe_type")) {
                // The extra must be a SwipeDirection; it selects the enter and exit animations so
                // the transition follows the swipe.
                SwipeDirection swipeType = (SwipeDirection) b.get("swipe_type");
                switch (swipeType) {
                    case LEFT_TO_RIGHT:
                        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_right_out);
                        break;
                    case RIGHT_TO_LEFT:
                        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_left_out);
                        break;
                    case TOP_TO_BOTTOM:
                        overridePendingTransition(R.anim.trans_top_in, R.anim.trans_bottom_out);
                        break;
                    case BOTTOM_TO_TOP:
                        overridePendingTransition(R.anim.trans_bottom_in, R.anim.trans_top_out);
                        break;
                    default:
                        break;
                }
            }

            // Arriving from the end screen starts a countdown.
            if(b.containsKey("fromEndScreen")) {
                startCountdown();
            }
        }

        WatchViewStub stub = findViewById(R.id.watch_view_stub);
        ActivityHelper helper = new ActivityHelper(this);
        // Views exist only after the stub inflates its layout, which is reported to this listener.
        stub.setOnLayoutInflatedListener(new CallScreenLayoutListener(this, helper));

        // Clears the pending NPS flag that ActivityEndScreen checks in setupLayout before showing
        // its NPS message.
        app.getAppState().setNpsPending(false);
    }

    private void startCountdown() {
        new CallScreenCountdown(this, 2000L, 1000L).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The notifier is started before this screen is added as a listener; onPause removes the
        // listener before stopping it.
        app.getEventNotifier().start();
        app.getEventNotifier().addListener(this);
        app.activityResumed();
        // Resuming this screen marks the serve screen as no longer active.
        app.getAppState().setServeScreenActive(false);
    }

    @Override
    protected void onPause() {
        // Reports the pause to the application before the base class runs.
        app.activityPaused();
        super.onPause();
        app.getEventNotifier().removeListener(this);
        app.getEventNotifier().stop();
    }
}
