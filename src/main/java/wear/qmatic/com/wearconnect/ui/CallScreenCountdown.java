/*
 * A countdown whose ticks do nothing; only its end matters, when it brings the call screen's next
 * button back.
 */
package wear.qmatic.com.wearconnect.ui;

import android.os.CountDownTimer;

/**
 * Shows the next button again when the countdown ends.
 */
class CallScreenCountdown extends CountDownTimer {

    final ActivityCallScreen owner;

    /**
     * Both durations are in milliseconds, as CountDownTimer takes them.
     */
    CallScreenCountdown(ActivityCallScreen owner, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        owner.showNextContainer();
    }
}
