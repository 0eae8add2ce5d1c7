/*
 * Loads the given HTML string into the language web view as UTF-8 text/html, with null base and
 * history URLs.
 */
package com.raltarel.staffapp.ui;

class LoginLoadDataRunnable implements Runnable {

    final ActivityLogin login;

    final String html;

    LoginLoadDataRunnable(ActivityLogin login, String html) {

        this.login = login;

        this.html = html;
    }

    @Override
    public void run() {

        this.login.languageWebView.loadDataWithBaseURL(null, this.html, "text/html",
                "UTF-8", null);
    }

}
