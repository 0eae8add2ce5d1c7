package com.raltarel.staffapp.service;

public interface NetworkChangeListener {
    /**
     * Fired when the connectivity state changes.
     */
    void onNetworkChanged(boolean wifi, boolean mobile, boolean ethernet);

}
