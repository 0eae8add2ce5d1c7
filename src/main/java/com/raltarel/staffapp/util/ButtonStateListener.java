package com.raltarel.staffapp.util;

/**
 * Button state callbacks keyed by a button name string; the same name must be used across enable,
 * show and highlight calls.
 */
public interface ButtonStateListener {
    void resetButtons();

    void enableButton(String button);

    void setButtonEnabled(String button, boolean enabled);

    void clearButtons();

    void disableButton(String button);

    void setButtonVisible(String button, boolean visible);

    void showAllButtons();

    void showButton(String button);

    void hideButton(String button);

    void highlightButton(String button);

    void unhighlightButton(String button);

    void markButtonPending(String button);

    void markButtonDone(String button);

}
