package wear.qmatic.com.wearconnect.ui;

import android.app.Activity;
import android.os.Bundle;

import org.json.JSONObject;

import app.wear.WearClient;
import wear.qmatic.com.wearconnect.communication.MessageHandler;
import wear.qmatic.com.wearconnect.entity.QueueInfo;
import wear.qmatic.com.wearconnect.util.MessageListener;
import wear.qmatic.com.wearconnect.util.WearApplication;

/**
 * Base of the watch screens: the screen in front gets the phone's messages from MessageHandler
 * and tells the application it is visible. Each message is ignored unless a screen overrides it.
 */
public class WearBaseActivity extends Activity implements MessageListener {

    protected WearClient wearClient = WearClient.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate but before the rest of a subclass's onCreate, so the request
        // goes out before that screen's layout exists.
        onBaseReady();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume, so the screen that came to the front last receives the messages.
        MessageHandler.setListener(this);
        ((WearApplication) getApplication()).activityResumed();
    }

    @Override
    protected void onPause() {
        ((WearApplication) getApplication()).activityPaused();
        super.onPause();
    }

    /** Asks the phone for its state; the answers bring the session, queue and work profile. */
    public void onBaseReady() {
        wearClient.sendMessage("/app_state", null);
    }

    void onVisitUpdated() {
    }

    protected void navigateBack() {
        // Going back just finishes the screen unless a subclass overrides it.
        finish();
    }

    public void closeDialog() {
    }

    @Override
    public void onShowScreen(Integer screenNo) {
    }

    @Override
    public void showMessage(String message) {
    }

    @Override
    public void onSessionData(JSONObject data) {
    }

    @Override
    public void onQueueUpdate(QueueInfo info) {
    }

    @Override
    public void onDeleteNotification() {
        // The only default with an action: a delete-notification message closes a dialog if the
        // screen has one.
        closeDialog();
    }

    @Override
    public void onLinkedCustomer(JSONObject customer) {
    }

    @Override
    public void onServiceDelivered() {
    }

    @Override
    public void applySettings(JSONObject settings) {
    }

    @Override
    public void onExit() {
    }

    @Override
    public void onRecallNext(JSONObject callData) {
    }

    @Override
    public void onNoCustomers() {
    }

    @Override
    public void onVisitEnded(JSONObject customerData) {
    }

    @Override
    public void onConnected() {
    }
}
