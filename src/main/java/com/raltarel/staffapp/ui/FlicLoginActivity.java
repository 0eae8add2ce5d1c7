package com.raltarel.staffapp.ui;

import android.os.Bundle;

/**
 * Logs in with the stored credentials after a Flic press found no counter page, then opens it.
 */
public class FlicLoginActivity extends ActivityMain {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each creation of this screen starts one new server info task.
        new ServerInfoTask().execute();
    }
}
