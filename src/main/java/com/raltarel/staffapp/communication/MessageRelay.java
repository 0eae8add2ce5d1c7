package com.raltarel.staffapp.communication;

/**
 * Quick-access and watch requests relayed to the counter page.
 */
public interface MessageRelay {

    /**
     * Each request takes no arguments and returns nothing; the whole action is named by the
     * method.
     */
    void requestBrandingColor();

    void requestWalkDirect();

    void requestCurrentState();

    void requestNpsCheck();

    void requestNoShow();

    void requestCloseCounter();

    void requestEndVisit();

    void requestCallNext();
}
