package com.raltarel.staffapp.util;

/**
 * The counter page's events, as the quick access receives them; message arguments are the page's
 * raw data strings, usually JSON.
 */
public interface ButtonStateListener {
    void onNoCustomerResponse();

    void onWalkDirectResponse(String message);

    void onScreenShown(String screenCode, boolean isEndVisitHidden);

    void clearButtons();

    void onWorkProfileSet(String message);

    void onMessageTextReceived(String message, boolean visit);

    void onServicesOrOutcomeAdded();

    void onNextCallResponse(String message);

    void onCounterCloseResponse(String message);

    void onVisitEndResponse(String message);

    void onNoShowResponse(String message);

    void onCurrentState(String message);

    void onBrandingColor(String color);

}
