package com.raltarel.staffapp.communication;

/**
 * Quick-access and watch requests relayed to the counter page.
 */
public interface MessageRelay {

    void relayDisableCommand();

    void onInit();

    void relaySwipeRemoved();

    void onReady();

    void relayWalkDirect();

    void relayServeEnd();

    void relayCloseAll();

    void onServeStarted();
}
