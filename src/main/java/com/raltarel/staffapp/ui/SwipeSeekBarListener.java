/*
 * Turns a drag on the SeekBar into a single slide action on its SwipeSeekBar, with fired recording
 * whether the current touch has already triggered it.
 */
package com.raltarel.staffapp.ui;

import android.widget.SeekBar;

/**
 * The swipe fires once per touch when progress reaches 70; a release below 70 snaps back to 0.
 */
class SwipeSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final SwipeSeekBar seekBar;
    /**
     * This is cleared at the start of every touch, so a second drag past 70 fires again.
     */
    boolean fired = false;

    SwipeSeekBarListener(SwipeSeekBar seekBar) {

        this.seekBar = seekBar;
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (progress >= 70 && !fired) {

            fired = true;
            this.seekBar.fireSlideButton();

        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        fired = false;

    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        // Progress is read from the SwipeSeekBar; at 70 or more the bar stays where it was
        // released.
        if (this.seekBar.getProgress() < 70)
            bar.setProgress(0);
    }

}
