package com.raltarel.staffapp.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * Util class for hiding the keyboard when touching the view..
 */

class HideKeyboardTouchListener implements View.OnTouchListener {

    /**
     * Touch listener that hides the soft keyboard for the touched view.
     */
    final KeyboardDismisser keyboardDismisser;

    HideKeyboardTouchListener(KeyboardDismisser keyboardDismisser) {
        this.keyboardDismisser = keyboardDismisser;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        keyboardDismisser.hideKeyboard(v);
        // Returns false so the touch still reaches the view's own handling.
        return false;
    }
}
