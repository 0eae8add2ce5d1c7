package com.raltarel.staffapp.ui;

import android.widget.SeekBar;

/**
 * The swipe fires once progress reaches 70; a release below 70 snaps back to 0.
 */
class SwipeSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final SwipeSeekBar seekBar;

    SwipeSeekBarListener(SwipeSeekBar seekBar) {

        this.seekBar = seekBar;
    }

    @Override
    public void onProgressChanged(SeekBar seekBarValue, int i, boolean b) {
        // This can fire more than once while the thumb moves past 70.
        if (i >= 70) {

            this.seekBar.fireSlideButton();

        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBarValue) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBarValue) {
        if (this.seekBar.getProgress() < 70)
            seekBarValue.setProgress(0);
    }

}
