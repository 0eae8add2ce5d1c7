/*
 * Finishes the web loader, then shows its generic error; finish() only schedules the close, so
 * showError still runs on that instance.
 */
package com.raltarel.staffapp.ui;

import com.raltarel.staffapp.R;

class ShowErrorAndFinishRunnable implements Runnable {
    final ActivityWebLoader loader;

    ShowErrorAndFinishRunnable(ActivityWebLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.finish();
        loader.showError(loader.getString(R.string.something_went_wrong_error), 8, false, false);
    }
}
