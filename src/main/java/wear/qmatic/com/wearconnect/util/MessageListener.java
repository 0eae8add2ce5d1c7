package wear.qmatic.com.wearconnect.util;

import org.json.JSONObject;

import wear.qmatic.com.wearconnect.entity.QueueInfo;

/**
 * The screen in front, as MessageHandler sees it. Called on the message service's thread.
 */
public interface MessageListener {

    /**
     * Implementers that touch views post to the main thread first, as the screens' tasks do.
     */
    void onShowScreen(Integer screenNo);

    void showMessage(String message);

    void onSessionData(JSONObject data);

    void onQueueUpdate(QueueInfo info);

    void onDeleteNotification();

    void onLinkedCustomer(JSONObject customer);

    void onServiceDelivered();

    void applySettings(JSONObject settings);

    void onExit();

    void onRecallNext(JSONObject callData);

    void onNoCustomers();

    void onVisitEnded(JSONObject customerData);

    void onConnected();
}
