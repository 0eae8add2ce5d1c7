/*
 * Watch screen shown after a visit, displaying the ticket, the customer, queue figures and a next
 * button. onCreate reads the visit details from the starting intent and leaves view setup until
 * the WatchViewStub inflates. After that, view updates run on the UI thread through helper tasks,
 * and colour and queue refreshes run only while uiActive is true. A downward swipe reopens the
 * serve screen, and a visit-ended event returns to the call screen in a fresh task.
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

import org.json.JSONException;
import org.json.JSONObject;

import wear.qmatic.com.wearconnect.entity.QueueInfo;
import wear.qmatic.com.wearconnect.util.ActivityHelper;
import wear.qmatic.com.wearconnect.util.SwipeDirection;
import wear.qmatic.com.wearconnect.util.SwipeListener;
import wear.qmatic.com.wearconnect.util.WearApplication;

public class ActivityEndScreen extends WearBaseActivity implements SwipeListener {

    private TextView ticketView, customerView;
    int branchId, visitId;
    String ticketId = "", customerName = "";
    RelativeLayout nextContainer;
    WearApplication app;
    private String maxCustomers, maxWaitingTime;
    private boolean enabled;
    /**
     * Starts false; updateNextContainer and onQueueUpdate do nothing while it is false.
     */
    boolean uiActive = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ticket_layout);
        app = (WearApplication) getApplication();

        Bundle b = this.getIntent().getExtras();
        // Read outside the bundle check, so a missing extra leaves ticketId null.
        ticketId = this.getIntent().getStringExtra("ticketId");

        if(b != null) {
            if(b.containsKey("swipe_type")) {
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

            // Visit and queue extras are read only when branchId is present; otherwise the ints
            // stay 0 and the strings stay null.
            if(b.containsKey("branchId")) {
                branchId = b.getInt("branchId");
                visitId = b.getInt("visitId");
                customerName = b.getString("cusName");
                maxCustomers = this.getIntent().getStringExtra("maxNoWaitingCustomers");
                maxWaitingTime = this.getIntent().getStringExtra("maxWaitingTime");
                enabled = this.getIntent().getBooleanExtra("enabled", false);
            }
        }

        WatchViewStub stub = findViewById(R.id.watch_view_stub);
        ActivityHelper helper = new ActivityHelper(this);
        stub.setOnLayoutInflatedListener(new EndScreenLayoutListener(this, helper));
    }

    private void setupLayout(WatchViewStub stub) {
        nextContainer = stub.findViewById(R.id.lyt_next_container);
        // Runs before end_screen is inflated and needs only the next container found above.
        updateNextContainer();

        ViewStub vs = findViewById(R.id.lyt_include);
        vs.setLayoutResource(R.layout.end_screen);
        vs.inflate();

        ticketView = stub.findViewById(R.id.tv_ticket);
        ticketView.setText(ticketId);

        customerView = stub.findViewById(R.id.tv_customer);
        customerView.setText(customerName);

        ImageView circle = stub.findViewById(R.id.iv_screen_position);
        circle.setBackground(getResources().getDrawable(R.drawable.pos_bottom));
        circle.setOnClickListener(new EndScreenPositionClickListener(this));

        nextContainer.setOnClickListener(new EndScreenNextClickListener(this));

        // Built in the same pipe-separated form as the queue payloads MessageHandler passes to
        // QueueInfo. Without extras the string is "null|null|false".
        showQueueText(new QueueInfo(maxCustomers + "|" + maxWaitingTime + "|" + Boolean.toString(enabled)));

        // The call screen clears this flag in its onCreate, so the NPS message appears only when
        // the flag was set after that.
        if(app.getAppState().isNpsPending()) showNpsMessage(getString(R.string.nps_message));
    }

    // accessors for the helper classes of this screen
    static void setupLayoutOf(ActivityEndScreen screen, WatchViewStub stub) {
        screen.setupLayout(stub);
    }

    static void showNpsMessageOn(ActivityEndScreen screen, String message) {
        screen.showNpsMessage(message);
    }

    private void showNpsMessage(final String msg) {
        runOnUiThread(new EndScreenMessageTask(this, msg));
    }

    private void updateNextContainer() {
        if(uiActive) {
            this.runOnUiThread(new EndScreenColorTask(this));
        }
    }

    @Override
    public void onQueueUpdate(final QueueInfo queueInfo){
        if(uiActive){
            this.runOnUiThread(new EndScreenQueueInfoTask(this, queueInfo));
        }
    }

    @Override
    public void applySettings(JSONObject object) {
        try {
            String colorCode = object.getString("highlightColor");
            app.getAppState().setHighlightColor(colorCode);
            updateNextContainer();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.applySettings(object);
    }

    public void showQueueText(QueueInfo queueInfo) {
        // Only enabled queue info fills the two text views; otherwise the whole block is hidden.
        // The views live in end_screen, so this must run after that layout is inflated.
        if (queueInfo.enabled) {
            ((TextView) findViewById(R.id.tv_queue_no)).setText(queueInfo.maxWaitingCustomers);
            ((TextView) findViewById(R.id.tv_queue_time)).setText(queueInfo.maxWaitingTime);
            findViewById(R.id.maxcustomers_maxtime_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.maxcustomers_maxtime_layout).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onVisitEnded(JSONObject jsonObject) {
        // CLEAR_TASK together with NEW_TASK leaves the call screen as the only activity, so back
        // cannot return here.
        Intent intent = new Intent(ActivityEndScreen.this,ActivityCallScreen.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onLinkedCustomer(JSONObject jsonObject) {}
    @Override
    public void onRecallNext(JSONObject jsonObject) { }
    @Override
    protected void onPause() {
        super.onPause();
        app.activityPaused();
    }

    @Override
    protected void onResume() {
        super.onResume();
        app.activityResumed();
    }

    @Override
    public void bottom2top(View v) {

    }
    @Override
    public void left2right(View v) {
        navigateBack();
     }

    @Override
    public void right2left(View v) {

    }

    @Override
    public void top2bottom(View v) {
        // The swipe direction goes in the same swipe_type extra that the call and end screens read
        // to pick their animations. CLEAR_TOP closes any screens above an existing serve screen.
        Intent intent = new Intent(this, ActivityServeScreen.class);
        intent.putExtra("swipe_type", SwipeDirection.TOP_TO_BOTTOM);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
