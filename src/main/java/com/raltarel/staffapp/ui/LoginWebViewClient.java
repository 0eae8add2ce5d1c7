/*
 * When the language page finishes loading, waits one second on a Handler and then runs
 * LoginPageFinishedRunnable.
 */
package com.raltarel.staffapp.ui;

import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class LoginWebViewClient extends WebViewClient {

    final ActivityLogin login;

    LoginWebViewClient(ActivityLogin login) {

        this.login = login;
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        super.onPageFinished(view, url);

        // new Handler() binds to the looper of the calling thread, which is the UI thread for
        // onPageFinished, so the runnable runs there.
        Handler handler = new Handler();
        handler.postDelayed(new LoginPageFinishedRunnable(this), 1000);

    }

}
