package com.raltarel.staffapp.communication;

/**
 * Flic button presses that are forwarded to the counter screen's Flic actions.
 */
public interface MessageListener {

    void requestCurrentStateFromFlic();

    void onWalkDirectPressed();

    void onEndVisitPressed();

    void onCallNextPressed();

}
