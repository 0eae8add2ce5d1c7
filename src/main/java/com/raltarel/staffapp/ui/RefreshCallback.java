package com.raltarel.staffapp.ui;

/**
 * Called when the swipe bar has been slid to its end.
 */
public interface RefreshCallback {

    void onSlideComplete();
}
