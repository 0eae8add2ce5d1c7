package com.raltarel.staffapp.ui;

/**
 * The counter page's actions, as the watch link and the quick access reach them.
 */
public interface QueueScreen {

    void onSessionStart();

    void onSessionEnd();

    void onRequestStart();

    void onRequestEnd();

    void onNetworkLost();

    void onNetworkRestored();

    void onAlertHidden();

    void onTimeout();

    void onCounterChanged();

    void onQueueUpdate();

    void deleteNotification();

    void onDataChanged();

    void onDataDeleted();

    void onWrongLanguage();

    void onDismissed();
}
