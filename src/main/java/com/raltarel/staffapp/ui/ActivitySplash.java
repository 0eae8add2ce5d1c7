package com.raltarel.staffapp.ui;

import android.os.Bundle;
import android.widget.ProgressBar;

import com.raltarel.staffapp.R;

/**
 * The launcher: a progress bar for five seconds, then settings or login.
 */
public class ActivitySplash extends ActivityMain {

    ProgressBar progressBar;
    boolean started = false;

    /**
     * started is set before the thread starts, so it is already true whenever the thread runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        progressBar = findViewById(R.id.pb_splash);
        started = true;
        new SplashProgressThread(this).start();
    }
}
