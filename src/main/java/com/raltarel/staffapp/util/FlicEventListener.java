/*
 * Callbacks for server responses and state messages that follow flic actions; FlicMessageRouter
 * filters them and passes them to the notification handler.
 */
package com.raltarel.staffapp.util;

public interface FlicEventListener {
    void onNoCustomerResponse();
    void onWalkDirectResponse(String message);
    void onWorkProfileSet(String result);
    void onNextCallResponse(String message);
    void onCounterCloseResponse(String message);
    void onVisitEndResponse(String message);
    void onNoShowResponse(String type);
    void onCurrentState(String result);
    void onMessageTextReceived(String message);
    void onUttSettings(String message);

}
