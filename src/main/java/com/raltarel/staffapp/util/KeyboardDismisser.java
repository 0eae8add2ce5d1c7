package com.raltarel.staffapp.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Util class for hiding the keyboard.
 */

public class KeyboardDismisser {
    InputMethodManager inputMethodManager = null;


    public KeyboardDismisser(Context context) {

        inputMethodManager  = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    final void hideKeyboard(View v) {
        // Flags 0 hides the keyboard whatever way it was shown.
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Recursive walk; every non-EditText view, containers included, gets its own listener,
     * replacing any touch listener it had before.
     */
    public void attachTouchListeners(View view) {

        //Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new HideKeyboardTouchListener(this));
        }

        //If a layout container or root, iterate over children and seek form controls to help hide the keyboard.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View childView = ((ViewGroup) view).getChildAt(i);
                attachTouchListeners(childView);
            }
        }
    }
}
