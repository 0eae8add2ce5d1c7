package com.raltarel.staffapp.ui;

/**
 * The counter page's actions, as the watch link and the quick access reach them.
 */
public interface QueueScreen {

    /**
     * Only the set of actions is fixed here; each implementer decides what every action does.
     */
    void loadBrandingColor();

    void walkDirect();

    void loadCurrentState();

    void checkNps();

    void noShow();

    void closeCounter();

    void endVisit();

    void callNext();

    void updateQueues();

    void onQueueUpdate();

    void deleteNotification();

    void onDataChanged();

    void onDataDeleted();

    void onWrongLanguage();

    void onDismissed();
}
