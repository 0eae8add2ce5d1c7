package com.raltarel.staffapp.ui;

import android.widget.Toast;

import com.raltarel.staffapp.R;

/**
 * Tells the user on the main thread that the watch lacks the phone's language.
 */
class WrongLanguageToastRunnable implements Runnable {

    final ActivityWebView webView;

    WrongLanguageToastRunnable(ActivityWebView webView) {
        this.webView = webView;
    }

    @Override
    public void run() {
        // Toasts are made on the main thread, so this runs as a posted runnable.
        Toast.makeText(this.webView, R.string.error_wear_language, Toast.LENGTH_LONG).show();
    }
}
