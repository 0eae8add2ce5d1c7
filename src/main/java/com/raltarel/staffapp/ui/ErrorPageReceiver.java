/*
 * Broadcast receiver that forwards each intent it receives to the error page's
 * showReconnectButton, so the page reacts with the intent in hand.
 */
package com.raltarel.staffapp.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ErrorPageReceiver extends BroadcastReceiver {

    final ActivityErrorPage errorPage;

    ErrorPageReceiver(ActivityErrorPage errorPage) {

        this.errorPage = errorPage;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        this.errorPage.showReconnectButton(intent);
    }

}
