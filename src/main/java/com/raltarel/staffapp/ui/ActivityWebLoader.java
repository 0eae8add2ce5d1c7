package com.raltarel.staffapp.ui;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;

/**
 * A loading screen over the counter page, opened and closed by the page; it gives up with an
 * error when the page does not close it in time.
 */
public class ActivityWebLoader extends ActivityMain {

    public static boolean isLoading = false;
    public static boolean isWebLoaderShowing = false;

    private static final long LOADING_TIMEOUT = 60000L;

    final Handler handler = new Handler();
    Runnable timeout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(this));
        isLoading = true;
        app.setWebLoader(this);
        timeout = new ShowErrorAndFinishRunnable(this);
        // Posted once per screen: after 60000 ms, one minute, the error runnable runs unless
        // onDestroy removed it first.
        handler.postDelayed(timeout, LOADING_TIMEOUT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the timeout keeps a closed loader from showing the error later.
        handler.removeCallbacks(timeout);
        isLoading = false;
    }
}
