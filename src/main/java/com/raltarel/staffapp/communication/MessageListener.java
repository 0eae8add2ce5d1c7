package com.raltarel.staffapp.communication;

/**
 * Profile and settings events that are forwarded to the profile screen's actions.
 */
public interface MessageListener {

    void onProfileLoaded();

    void onProfileChanged();

    void onQueueRefresh();

    void onSettingsChanged();

}
