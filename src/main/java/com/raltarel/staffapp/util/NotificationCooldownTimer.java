/*
 * Cooldown timer for JsBridge: each tick marks the cooldown as active and finishing clears it, so
 * showNotification ignores calls in between.
 */
package com.raltarel.staffapp.util;

import android.os.CountDownTimer;

class NotificationCooldownTimer extends CountDownTimer {
    final JsBridge owner;

    NotificationCooldownTimer(JsBridge owner, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }

    @Override
    public void onFinish() {
        owner.cooldownActive = false;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        owner.cooldownActive = true;
    }
}
