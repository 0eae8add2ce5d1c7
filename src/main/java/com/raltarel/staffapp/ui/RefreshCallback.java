package com.raltarel.staffapp.ui;

/**
 * Called when a screen should reload its content.
 */
public interface RefreshCallback {

    void onRefresh();
}
